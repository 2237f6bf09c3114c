// Stand-in for the transport's batch of log requests, each a JSON-able value.
package T1;

import java.util.List;

public final class m_2 {
    public final List<?> a;

    public m_2(List<?> a) {
        this.a = a;
    }
}
