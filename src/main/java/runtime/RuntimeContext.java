/*
 * Holds the Android Context, fixed at construction; it is the class's only state.
 */
package runtime;

import android.content.Context;

import support.OptionHolder;
import support.ServiceHolder;

public final class RuntimeContext {
    public final Context context;

    public RuntimeContext(Context context, OptionHolder options, ServiceHolder services) {
        this.context = context;
    }
}
