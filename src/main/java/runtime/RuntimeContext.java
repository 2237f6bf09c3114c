package runtime;

import android.content.Context;

import support.OptionHolder;
import support.ServiceHolder;

public final class RuntimeContext {
    public final Context context;
    public final OptionHolder options;
    public final ServiceHolder services;

    public RuntimeContext(Context context, OptionHolder options, ServiceHolder services) {
        this.context = context;
        this.options = options;
        this.services = services;
    }
}
