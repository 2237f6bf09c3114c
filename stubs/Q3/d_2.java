// Stand-in for the heartbeat controller: what it is built from.
package Q3;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public final class d_2 {
    public final Context a;
    public final String b;
    public final Set<Object> c;
    public final Supplier<Object> d;
    public final Executor e;

    public d_2(Context a, String b, Set<Object> c, Supplier<Object> d, Executor e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
