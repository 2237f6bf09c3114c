/*
 * Records the creating thread; checkThread throws from any other, start passes that check before
 * setting the flag, and checkStarted throws until start has run.
 */
package measurement;

/** Session handling for its host context, bound to the thread that made it. */
public final class SessionManager {
    public final Object host;
    private final Thread thread = Thread.currentThread();
    /**
     * volatile, so a flag set on the owning thread is seen by checkStarted on any thread.
     */
    private volatile boolean started;

    public SessionManager(Object host) {
        this.host = host;
    }

    public void start() {
        checkThread();
        started = true;
    }

    public void checkThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void checkStarted() {
        if (!started) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
