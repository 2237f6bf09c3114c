/*
 * One class plays both parts: the no-argument form is subclassed as the caller's callback, the
 * one-argument form wraps that callback as the channel Reply, and only the wrapper's reply does
 * work; the base success and error do nothing, so an override may skip either.
 */
package pigeon.messages;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.List;

/**
 * The outcome of FlutterCosApi.resultSuccess. A caller's callback overrides success() and
 * error(...); resultSuccess wraps it in the reply that reads Dart's answer: a list holding an
 * error's code, message and details, or an empty list (or one holding only null) on success. No
 * list at all means no Dart side listens on the channel.
 */
public class ResultSuccessCallback implements BasicMessageChannel.Reply {
    private final ResultSuccessCallback callback;

    /** A callback: its success() or error(...) is overridden. */
    public ResultSuccessCallback() {
        this(null);
    }

    /** The reply that hands Dart's answer on to callback. */
    public ResultSuccessCallback(ResultSuccessCallback callback) {
        this.callback = callback;
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.Reply
    public void reply(Object answer) {
        // Any non-List answer, null included, is treated as an unreachable channel.
        if (!(answer instanceof List)) {
            callback.error("channel-error", "Unable to establish connection on channel: "
                    + "\"dev.flutter.pigeon.FlutterCosApi.resultSuccessCallback\".", "");
            return;
        }
        List list = (List) answer;
        // Size decides, as in MethodResultReply: [] or [null] means success, and [code, message,
        // details] means error.
        if (list.size() > 1) {
            callback.error((String) list.get(0), (String) list.get(1), list.get(2));
        } else {
            callback.success();
        }
    }

    public void success() {
    }

    public void error(String code, String message, Object details) {
    }
}
