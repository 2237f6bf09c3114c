/*
 * Returns the same Settings on every call: an hour of caching, reports collected, ANRs not.
 */
package defaults;

import crashsettings.Settings;
import crashsettings.SettingsTransform;

import org.json.JSONObject;

import support.ServiceHolder;

/** For a settings version no transform knows: the default values, whatever the JSON holds. */
public final class DefaultTransform implements SettingsTransform {
    public DefaultTransform(int kind) {}

    @Override
    public Settings buildFromJson(ServiceHolder services, JSONObject json) {
        // 3600 seconds is one hour; all three values equal SettingsV3Transform's defaults for
        // absent keys.
        return new Settings(3600, true, false);
    }
}
