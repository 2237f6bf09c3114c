/*
 * Runs a one-shot state machine that starts the OTA only after a connection is followed by a ready
 * signal. onConnected moves IDLE to WAITING; from WAITING, onDeviceReady moves to STARTED and
 * calls onReady, or onFailure moves to CLOSED and calls onError. Each callback fires at most once,
 * because both transitions leave WAITING.
 */
package com.calvirix.jl_ota;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class JlOtaStartGate {

    public enum State {
        IDLE,
        WAITING,
        STARTED,
        CLOSED
    }

    private final Function0 onReady;
    private final Function2 onError;

    private State state = State.IDLE;

    public JlOtaStartGate(Function0 onReady, Function2 onError) {
        this.onReady = onReady;
        this.onError = onError;
    }

    public State getState() {
        return state;
    }

    public boolean onConnected() {
        // Returns true only for the first call made from IDLE; every later call, including one
        // after a reconnect, returns false.
        if (state != State.IDLE) return false;
        state = State.WAITING;
        return true;
    }

    /**
     * 若仍处于 WAITING 则启动一次。
     */
    public void onDeviceReady() {
        if (state != State.WAITING) return;
        state = State.STARTED;
        onReady.invoke();
    }

    public void onFailure(String errorCode, String errorMessage) {
        if (state != State.WAITING) return;
        state = State.CLOSED;
        onError.invoke(errorCode, errorMessage);
    }

    /** 关闭后 onDeviceReady/onFailure 均不再生效。 */
    public void close() {
        // Allowed from any state, including STARTED.
        state = State.CLOSED;
    }

    public boolean isWaiting() {
        return state == State.WAITING;
    }
}
