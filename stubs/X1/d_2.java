// Stand-in for the client metrics of one log source: its dropped-event counts.
package X1;

import java.util.List;

public final class d_2 {
    public final String a;
    public final List<b_2> b;

    public d_2(String a, List<b_2> b) {
        this.a = a;
        this.b = b;
    }
}
