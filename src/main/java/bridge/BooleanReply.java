/*
 * A PigeonReply subtype that only hands its channel reply to the base.
 */
package bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public final class BooleanReply extends PigeonReply {
    public BooleanReply(BasicMessageChannel.Reply<Object> channelReply) {
        super(channelReply);
    }
}
