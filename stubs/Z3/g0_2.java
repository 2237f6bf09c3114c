// Stand-in for the record of updates: h is the latest update; while j is set the next update is
// a first one, which c() counts in firstUpdates; a(value, kind) records each value and its kind.
package Z3;

import java.util.ArrayList;
import java.util.List;

public class g0_2 {
    public I_2 h;
    public boolean j;
    public int firstUpdates;
    public final List<Object> values = new ArrayList<>();
    public final List<a0_2> kinds = new ArrayList<>();

    public void c() {
        firstUpdates++;
    }

    public void a(Object value, a0_2 kind) {
        values.add(value);
        kinds.add(kind);
    }
}
