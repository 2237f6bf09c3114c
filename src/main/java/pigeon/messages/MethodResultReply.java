/*
 * Passes a pigeon reply list on to a MethodChannel.Result, with a missing list reported as
 * channel-error.
 */
package pigeon.messages;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * Reads Dart's answer to a pigeon call: a list of the error's code, message and details, or of
 * the result (empty when the call returns nothing). No list means the channel could not be reached.
 */
public final class MethodResultReply {
    public final MethodChannel.Result result;

    public MethodResultReply(MethodChannel.Result result) {
        this.result = result;
    }

    public void a(List reply) {
        if (reply == null) {
            result.error("channel-error", "Unable to establish connection on channel.", "");
        } else if (reply.size() > 1) {
            result.error((String) reply.get(0), (String) reply.get(1), reply.get(2));
        } else {
            result.success(reply.isEmpty() ? null : reply.get(0));
        }
    }
}
