// Stand-in for FLAC stream metadata: the sample rate (e) and the total number of samples (j).
package E0;

public final class u_2 {
    public final int e;
    public final long j;

    public u_2(int e, long j) {
        this.e = e;
        this.j = j;
    }
}
