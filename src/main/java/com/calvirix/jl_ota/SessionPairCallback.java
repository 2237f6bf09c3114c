/*
 * Routes a two-argument callback to a JlOtaSession handler and returns the handler's result: kind
 * 0 sends two strings to handleError, and any other kind sends a device and a byte array to
 * handleBleData. Arguments of the wrong type for the kind throw ClassCastException.
 */
package com.calvirix.jl_ota;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.functions.Function2;

/** 按 kind 把两参回调转到 JlOtaSession 的对应处理。 */
public final class SessionPairCallback implements Function2 {
    public final int kind;
    public final JlOtaSession session;

    public SessionPairCallback(JlOtaSession session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                return JlOtaSession.handleError(session, (String) first, (String) second);
            default:
                return JlOtaSession.handleBleData(session, (BluetoothDevice) first, (byte[]) second);
        }
    }
}
