/*
 * Takes the same parameters as ResponseCallback.onResponse, in the same order.
 */
package measurement;

import java.util.Map;

/** Handles a network response that a ResponseCallback hands on. */
public interface ResponseReceiver {
    void handleResponse(String appId, int status, Throwable error, byte[] body, Map headers);
}
