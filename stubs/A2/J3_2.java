// Stand-in for the transport runtime's logging: Android's log, under the runtime's tag.
package A2;

import android.util.Log;

public final class J3_2 {
    public static String c(String tag) {
        return "TRuntime." + tag;
    }

    public static void a(String tag, String format, Object arg) {
        Log.d(c(tag), String.format(format, arg));
    }

    public static void b(String tag, String message, Throwable error) {
        Log.e(c(tag), message, error);
    }
}
