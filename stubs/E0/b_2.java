// Stand-in for the extractors' SEI helper: hands an SEI message to each track output.
package E0;

import java.util.Arrays;

public final class b_2 {
    /** Gives each output the unread bytes of buffer at timeUs, and marks them read. */
    public static void f(long timeUs, c0.q_2 buffer, o_2[] outputs) {
        byte[] data = Arrays.copyOfRange(buffer.a, buffer.b, buffer.c);
        buffer.b = buffer.c;
        for (o_2 output : outputs) {
            output.a(timeUs, data);
        }
    }
}
