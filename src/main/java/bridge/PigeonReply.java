/*
 * Wraps one pending channel reply with a results list that callers fill, and turns any Throwable
 * into the three-part list Dart expects; the five final subclasses add nothing but distinct types.
 */
package bridge;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

/**
 * A pending pigeon reply: the caller puts its outcome in results and answers through channelReply,
 * or fails it with the error's list form.
 */
public abstract class PigeonReply {
    public final ArrayList<Object> results = new ArrayList<>();
    public final BasicMessageChannel.Reply<Object> channelReply;

    protected PigeonReply(BasicMessageChannel.Reply<Object> channelReply) {
        this.channelReply = channelReply;
    }

    public void fail(Throwable error) {
        channelReply.reply(errorList(error));
    }

    /** The error as Dart reads it: code, message and details. */
    public static ArrayList<Object> errorList(Throwable error) {
        ArrayList<Object> list = new ArrayList<>();
        // The code slot holds the full toString, e.g. "java.io.IOException: disk full", while the
        // message slot holds only "IOException".
        list.add(error.toString());
        list.add(error.getClass().getSimpleName());
        list.add("Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return list;
    }
}
