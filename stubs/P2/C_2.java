// Stand-in for a muxer's sample consumer.
package P2;

public interface C_2 {
    void b(b1.a_2 sample);
}
