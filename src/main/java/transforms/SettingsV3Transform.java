/*
 * Parses version 3 crash settings with a fallback per field, so a partial or empty object still
 * yields a full Settings.
 */
package transforms;

import crashsettings.Settings;
import crashsettings.SettingsTransform;

import org.json.JSONObject;

import support.ServiceHolder;

/**
 * Reads version 3 settings: cache_duration in seconds (3600 when absent) and the features object's
 * collect_reports (true when absent) and collect_anrs (false when absent).
 */
public final class SettingsV3Transform implements SettingsTransform {
    public SettingsV3Transform(int kind) {}

    @Override
    public Settings buildFromJson(ServiceHolder services, JSONObject json) {
        // optInt also coerces a numeric string, so "7200" gives 7200; a non-numeric value gives
        // 3600.
        int cacheDuration = json.optInt("cache_duration", 3600);
        JSONObject features = json.optJSONObject("features");
        if (features == null) {
            // An empty object makes both optBoolean calls return their defaults.
            features = new JSONObject();
        }
        return new Settings(cacheDuration, features.optBoolean("collect_reports", true), features.optBoolean("collect_anrs", false));
    }
}
