// Stand-in for the Flutter engine's messenger, in-process. Two instances make a pair, the platform
// side and the Dart side: a message sent on one goes to the handler set for its channel on the
// other, and the reply comes back to the sender. The host example plays the engine and Dart.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class InProcessMessenger implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final InProcessMessenger peer;

    public InProcessMessenger() {
        peer = new InProcessMessenger(this);
    }

    private InProcessMessenger(InProcessMessenger peer) {
        this.peer = peer;
    }

    /** The other side of the pair: Dart's, when this one is the platform's. */
    public InProcessMessenger getPeer() {
        return peer;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = peer.handlers.get(channel);
        if (handler == null) {
            // No one listens on this channel: the sender gets an empty reply.
            if (callback != null) callback.reply(null);
            return;
        }
        if (message != null) message.rewind();
        // The handler and the reply run on the sender's thread before send returns, unlike
        // Flutter's engine, which delivers both asynchronously.
        handler.onMessage(message, reply -> {
            if (callback != null) callback.reply(reply);
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
