// Stand-in for Flutter's event channel: Dart's "listen" and "cancel" calls reach the stream
// handler, and each event it sends goes to the other side as a success envelope.
package io.flutter.plugin.common;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        EventSink sink = event -> messenger.send(name, codec.encodeSuccessEnvelope(event), null);
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, sink);
            } else {
                // Any method but listen cancels unchecked; Flutter replies empty to unknown
                // methods and errors on a cancel with no active stream.
                handler.onCancel(call.arguments);
            }
            reply.reply(codec.encodeSuccessEnvelope(null));
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
