// Stand-in for the builder of the client metrics (X1.a_2).
package A1;

import java.util.List;

public final class C_2 {
    public X1.e_2 b;
    public List<X1.d_2> c;
    public Object d;
    public String e;

    /** The shared builder's kind and flag; this stand-in builds only the client metrics. */
    public C_2(int kind, boolean flag) {}

    public X1.a_2 a() {
        return new X1.a_2(b, c);
    }
}
