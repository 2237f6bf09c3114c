/*
 * Keeps events and user properties in memory, each change under the instance lock; logEvent stamps
 * wall-clock time, passes 0 for elapsedRealtime and hands off to logTimedEvent, which appends the
 * event and logs a verbose line.
 */
package measurement;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps each logged event and the current user properties, readable back by its callers. */
public final class EventRecorder {
    public final List<Event> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new LinkedHashMap<>();

    public synchronized void logEvent(String origin, String name, Bundle params) {
        logTimedEvent(System.currentTimeMillis(), 0, params, origin, name);
    }

    /**
     * Parameter order differs from logEvent: timestamps and params first, origin and name last.
     */
    public synchronized void logTimedEvent(long timestamp, long elapsedRealtime, Bundle params, String origin, String name) {
        // Events stay in call order and this class never removes them; the Bundle is stored as
        // passed.
        events.add(new Event(name, params, timestamp, elapsedRealtime));
        Log.v("Measurement", "Logging event " + origin + " " + name + " " + params);
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(long timestamp, Object value, String origin, String name) {
        // LinkedHashMap keeps first-set order: replacing a value keeps its place, while removing
        // and setting again moves the name to the end.
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public static final class Event {
        public final String name;
        public final Bundle params;
        public final long timestamp;
        public final long elapsedRealtime;

        Event(String name, Bundle params, long timestamp, long elapsedRealtime) {
            this.name = name;
            this.params = params;
            this.timestamp = timestamp;
            this.elapsedRealtime = elapsedRealtime;
        }
    }
}
