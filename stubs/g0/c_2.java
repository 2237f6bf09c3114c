// Stand-in for the player's decoder counters: dropped (g) and skipped (e) output buffers.
package g0;

public final class c_2 {
    public final int g;
    public final int e;

    public c_2(int g, int e) {
        this.g = g;
        this.e = e;
    }
}
