/*
 * Holds session-scoped values in insertion order; reset empties them under the instance lock.
 */
package measurement;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values scoped to the current session, cleared when it expires. */
public final class SessionState {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public synchronized void reset() {
        values.clear();
    }
}
