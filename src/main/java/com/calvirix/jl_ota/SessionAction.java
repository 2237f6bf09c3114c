package com.calvirix.jl_ota;

/** 按 kind 把 Runnable 转到 JlOtaSession 的对应处理。 */
public final class SessionAction implements Runnable {
    public final int kind;
    public final JlOtaSession session;

    public SessionAction(JlOtaSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final void run() {
        // Kind 0 goes to runConnectTimeout and 1 to runReadyTimeout. Any other value goes to
        // runCleanup, so an unplanned kind still runs something.
        switch (kind) {
            case 0:
                JlOtaSession.runConnectTimeout(session);
                return;
            case 1:
                JlOtaSession.runReadyTimeout(session);
                return;
            default:
                JlOtaSession.runCleanup(session);
                return;
        }
    }
}
