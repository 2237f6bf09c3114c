// Stand-in for a muxer's sample handler: it keeps every entry (c) and writes out (f, into e) the
// entries from its start time j on.
package b1;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
    public final List<g> c = new ArrayList<>();
    public final List<g> e = new ArrayList<>();
    public long j = -9223372036854775807L;

    public void f(g entry) {
        e.add(entry);
    }
}
