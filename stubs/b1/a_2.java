// Stand-in for a muxer's sample: its track, duration, data and presentation time.
package b1;

import java.nio.ByteBuffer;

public final class a_2 {
    public final P2.G_2 a;
    public final long b;
    public final ByteBuffer c;
    public final long d;

    public a_2(P2.G_2 a, long b, ByteBuffer c, long d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
