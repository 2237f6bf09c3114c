// Stand-in for a seeker's converter of a time in microseconds to its target (a sample number).
package E0;

public interface h_2 {
    long c(long timeUs);
}
