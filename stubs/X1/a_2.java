// Stand-in for the client metrics: the time window, the metrics per log source, the global metrics
// and the app's namespace.
package X1;

import java.util.List;

public final class a_2 {
    /** The version of the metrics' format. */
    public static final int e = 1;

    public final e_2 a;
    public final List<d_2> b;
    public final Object c;
    public final String d;

    public a_2(e_2 a, List<d_2> b, Object c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
