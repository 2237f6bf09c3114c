/*
 * A PigeonReply subtype with no members beyond its constructor.
 */
package bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public final class RequestReply extends PigeonReply {
    public RequestReply(BasicMessageChannel.Reply<Object> channelReply) {
        super(channelReply);
    }
}
