// Stand-in for the consumer of SEI messages: a message with its presentation time.
package c0;

public interface j_2 {
    void b(long timeUs, q_2 message);
}
