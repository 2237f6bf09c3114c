// Stand-in for the transport runtime's clock: the time in milliseconds.
package b2;

public interface a_2 {
    long d();
}
