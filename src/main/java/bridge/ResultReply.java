/*
 * A PigeonReply subtype whose constructor only forwards the channel reply.
 */
package bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public final class ResultReply extends PigeonReply {
    public ResultReply(BasicMessageChannel.Reply<Object> channelReply) {
        super(channelReply);
    }
}
