// Stand-in for the transport backend's HTTP request: its URL, batch and API key (may be null).
package A2;

import java.net.URL;

public final class i_2 {
    public final URL b;
    public final T1.m_2 c;
    public final String d;

    public i_2(URL b, T1.m_2 c, String d) {
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
