/*
 * Receives one network response: app id, status, error, body bytes and raw headers.
 */
package measurement;

import java.util.Map;

public interface ResponseCallback {
    void onResponse(String appId, int status, Throwable error, byte[] body, Map headers);
}
