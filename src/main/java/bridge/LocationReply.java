/*
 * Another PigeonReply subtype; all state and failure handling live in the base.
 */
package bridge;

import io.flutter.plugin.common.BasicMessageChannel;

public final class LocationReply extends PigeonReply {
    public LocationReply(BasicMessageChannel.Reply<Object> channelReply) {
        super(channelReply);
    }
}
