/*
 * The plainest PigeonReply subtype: it forwards the reply and defines nothing more.
 */
package bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public final class SimpleReply extends PigeonReply {
    public SimpleReply(BasicMessageChannel.Reply<Object> channelReply) {
        super(channelReply);
    }
}
