// Stand-in for Flutter's standard method codec: a call is the list [method, arguments], a success
// envelope is [0, result] and an error envelope is [1, code, message, details], all written with
// StandardMessageCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
    private final StandardMessageCodec messageCodec = new StandardMessageCodec();

    public ByteBuffer encodeMethodCall(MethodCall call) {
        // Flutter's codec writes the parts back to back, and an envelope as a raw 0 or 1 byte and
        // its values, with no list around them.
        return messageCodec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> call = (List<?>) messageCodec.decodeMessage(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return messageCodec.encodeMessage(Arrays.asList(0, result));
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return messageCodec.encodeMessage(Arrays.asList(1, code, message, details));
    }

    /** Hands an envelope to result: success, error, or not implemented for an empty reply. */
    public void decodeEnvelope(ByteBuffer envelope, MethodChannel.Result result) {
        if (envelope == null) {
            result.notImplemented();
            return;
        }
        List<?> list = (List<?>) messageCodec.decodeMessage(envelope);
        if (Integer.valueOf(0).equals(list.get(0))) {
            result.success(list.get(1));
        } else {
            result.error((String) list.get(1), (String) list.get(2), list.get(3));
        }
    }
}
