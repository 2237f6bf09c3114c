/*
 * Reads settings from one Bundle with per-setting fallbacks: a flag by its own name and default,
 * the session timeout by its key.
 */
package measurement;

import android.os.Bundle;

/** Settings of the measurement context, each with its default when unset. */
public final class MeasurementConfig {
    public static final String MEASUREMENT_ENABLED = "measurement_enabled";
    public static final String SESSION_TIMEOUT_MILLIS = "session_timeout_millis";

    public final Bundle settings = new Bundle();

    /** appId null asks for the app's own value; a flag unset in the settings has its default. */
    public boolean isFlagEnabled(String appId, MeasurementFlags flag) {
        return settings.getBoolean(flag.name, flag.defaultValue);
    }

    /** 30 minutes unless set. */
    public long sessionTimeoutMillis() {
        // 30 * 60 * 1000 gives 1,800,000 ms; the L suffix makes the product a long.
        return settings.getLong(SESSION_TIMEOUT_MILLIS, 30 * 60 * 1000L);
    }
}
