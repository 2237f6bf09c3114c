// Stand-in for the playback metrics tracker: the parameters, counters and data type it is told of.
package h0;

public final class k_2 {
    public Z.F_2 o;
    public int y;
    public int z;
    public int w;
}
