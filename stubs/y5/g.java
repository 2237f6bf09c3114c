// Stand-in for a coroutine library's semaphore under a shortened name (y5.g): its permits, of
// which b releases one.
package y5;

import java.util.concurrent.Semaphore;

public class g {
    protected final Semaphore permits;

    public g(int permits) {
        this.permits = new Semaphore(permits);
    }

    /** Releases one permit. */
    public void b() {
        permits.release();
    }
}
