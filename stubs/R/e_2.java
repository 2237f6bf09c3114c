// Stand-in for a muxer's sample helper: the bytes of a sample's data.
package R;

import java.nio.ByteBuffer;

public final class e_2 {
    /** The remaining bytes of data, which is left as it was; the track changes nothing here. */
    public static byte[] g(ByteBuffer data, P2.G_2 track) {
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        return bytes;
    }
}
