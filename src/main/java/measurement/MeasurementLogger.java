/*
 * Logs to logcat under one fixed tag at a priority set per Channel; only a verbose channel is
 * defined.
 */
package measurement;

import android.util.Log;

/** Logs measurement messages to logcat, one channel per priority. */
public final class MeasurementLogger {
    public final Channel verbose = new Channel(Log.VERBOSE);

    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "Measurement", message);
        }

        public void logValue(Object value, String message) {
            // For example logValue(42, "count") prints "count: 42" at the channel's priority.
            log(message + ": " + value);
        }
    }
}
