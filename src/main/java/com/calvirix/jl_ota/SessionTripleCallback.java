/*
 * Routes a three-argument callback by kind: 0 sends a gatt and two Integers to
 * JlOtaSession.handleMtuChanged; 1 passes the first argument as a Throwable to a on an l_2 target;
 * 2 sets g_2 to null on a y5.c_2 target and then calls its f with null; any other kind calls b on
 * a g target. Only kind 0 uses the second and third arguments, and every other kind returns
 * Unit.INSTANCE.
 */
package com.calvirix.jl_ota;

import E5.l_2;

import kotlin.Unit;

import android.bluetooth.BluetoothGatt;

import kotlin.jvm.functions.Function3;

import y5.g;

/** 按 kind 分发三参回调。 */
public final class SessionTripleCallback implements Function3 {
    public final int kind;
    /**
     * Its type must match kind, because invoke casts it without checking.
     */
    public final Object target;

    public SessionTripleCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public SessionTripleCallback(y5.c_2 mutex, y5.b_2 source) {
        kind = 2;
        target = mutex;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (kind) {
            case 0:
                return JlOtaSession.handleMtuChanged((JlOtaSession) target, (BluetoothGatt) first,
                        (Integer) second, (Integer) third);
            case 1:
                {
                    l_2 handler = (l_2) target;
                    handler.a((Throwable) first);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    y5.c_2 mutex = (y5.c_2) target;
                    y5.c_2.g_2.set(mutex, null);
                    mutex.f(null);
                    return Unit.INSTANCE;
                }
            default:
                {
                    g releaser = (g) target;
                    releaser.b();
                    return Unit.INSTANCE;
                }
        }
    }
}
