// Stand-in for a muxer's stored sample entry: its bytes and duration.
package b1;

public final class g {
    public final byte[] a;
    public final long b;

    public g(byte[] a, long b) {
        this.a = a;
        this.b = b;
    }
}
