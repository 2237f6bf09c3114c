// Stand-in for a coroutine library's mutex under a shortened name (y5.c_2): a one-permit semaphore
// with its owner in a field that the static updater g_2 reaches; f(owner) unlocks it.
package y5;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class c_2 extends g {
    public static final AtomicReferenceFieldUpdater<c_2, Object> g_2 =
            AtomicReferenceFieldUpdater.newUpdater(c_2.class, Object.class, "owner");

    private volatile Object owner;

    public c_2(boolean locked) {
        super(locked ? 0 : 1);
    }

    /** Unlocks: the owner given must hold the lock, or be null for any owner. */
    public void f(Object owner) {
        Object held = g_2.getAndSet(this, null);
        if (owner != null && held != owner) {
            throw new IllegalStateException("This mutex is locked by " + held + ", but " + owner + " is expected");
        }
        b();
    }
}
