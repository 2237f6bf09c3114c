/*
 * Implemented by DefaultTransform and SettingsV3Transform; the signature allows a JSONException on
 * malformed input.
 */
package crashsettings;

import org.json.JSONException;
import org.json.JSONObject;

import support.ServiceHolder;

/** Builds Settings from the settings JSON of one settings_version. */
public interface SettingsTransform {
    Settings buildFromJson(ServiceHolder services, JSONObject json) throws JSONException;
}
