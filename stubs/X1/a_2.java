// Stand-in for the client metrics: the time window and the metrics per log source.
package X1;

import java.util.List;

public final class a_2 {
    /** The version of the metrics' format. */
    public static final int e = 1;

    public final e_2 a;
    public final List<d_2> b;

    public a_2(e_2 a, List<d_2> b) {
        this.a = a;
        this.b = b;
    }
}
