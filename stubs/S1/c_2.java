// Stand-in for the transport backend: its read timeout and its JSON encoder of a batch
// ({"logRequest": [...]}).
package S1;

import java.util.Map;

public final class c_2 {
    public final X3.d_2 a;
    public final int g_2;

    public c_2(int readTimeout) {
        N3.c_2 batch = (value, out) -> out.g("logRequest", ((T1.m_2) value).a);
        this.a = new X3.d_2(new N3.d_2(Map.of(T1.m_2.class, batch), Map.of(), null, true));
        this.g_2 = readTimeout;
    }
}
