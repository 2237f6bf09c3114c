package pigeon.messages;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class FlutterCosApi {
    public final BinaryMessenger messenger;

    public FlutterCosApi(BinaryMessenger binaryMessenger) {
        this.messenger = binaryMessenger;
    }

    /**
     * The four values are sent as a list in this fixed order, which the receiving side reads by
     * position. The reply reaches callback through ResultSuccessCallback.
     */
    public final void resultSuccess(String key, Long id, HashMap header, ResultSuccessParams params, ResultSuccessCallback callback) {
        new BasicMessageChannel(this.messenger, "dev.flutter.pigeon.FlutterCosApi.resultSuccessCallback", MessageCodec.instance).send(new ArrayList(Arrays.asList(key, id, header, params)), new ResultSuccessCallback(callback));
    }
}
