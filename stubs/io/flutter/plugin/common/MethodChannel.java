// Stand-in for Flutter's method channel: calls arrive through the messenger, are decoded and handed
// to the handler, and its result is sent back as an envelope. invokeMethod makes a call the other
// way, as the host example does when it plays Dart.
package io.flutter.plugin.common;

public final class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        // A throwing handler's exception reaches the sender; Flutter's channel catches it and
        // replies an error envelope.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall(codec.decodeMethodCall(message), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        reply.reply(codec.encodeErrorEnvelope(code, message, details));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        // A null callback fails when the reply comes; Flutter's channel allows null.
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)),
                reply -> codec.decodeEnvelope(reply, callback));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
