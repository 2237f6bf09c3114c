// Stand-in for the JSON encoder's configuration: object and value encoders by type, the fallback
// encoder (may be null) and whether null fields are left out.
package N3;

import java.util.Map;

public final class d_2 {
    public final Map<Class<?>, c_2> a;
    public final Map<Class<?>, c_2> b;
    public final c_2 c;
    public final boolean d;

    public d_2(Map<Class<?>, c_2> a, Map<Class<?>, c_2> b, c_2 c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
