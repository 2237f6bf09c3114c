/*
 * Receives RCSP protocol events from the engine and turns them into gate transitions on the
 * session's main handler. A successful init marks the device ready. A failed init fails the gate
 * with a code mapped from the last recorded RCSP error, or with AUTH_FAILED when no error was
 * recorded. An RCSP error is stored on the session and fails the gate only while the gate is
 * waiting.
 */
package com.calvirix.jl_ota

import android.bluetooth.BluetoothDevice
import android.os.SystemClock
import com.jieli.jl_bt_ota.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_bt_ota.model.base.BaseError

/**
 * RCSP protocol-state callback adapter: forwards handshake/error signals to [JlOtaStartGate].
 */
internal class JlOtaSessionRcspCallback(
    private val session: JlOtaSession
) : OnRcspCallback() {
    override fun onRcspInit(device: BluetoothDevice?, success: Boolean) {
        JlOtaLog.d(
            "Session",
            "RCSP 初始化完成 ${session.describeDevice(device)} ok=$success elapsedMs=${SystemClock.elapsedRealtime() - session.readyStartedAt}"
        )
        session.mainHandler.post {
            if (success) {
                session.gate.onDeviceReady()
            } else {
                val rcspError = session.lastRcspError
                session.gate.onFailure(
                    rcspError?.let { JlOtaErrorMapper.fromBaseError(it) } ?: "AUTH_FAILED",
                    rcspError?.toString() ?: "device rcsp init failed"
                )
            }
        }
    }

    override fun onRcspError(device: BluetoothDevice?, error: BaseError?) {
        JlOtaLog.e(
            "Session",
            "RCSP 错误 ${session.describeError(error)} elapsedMs=${SystemClock.elapsedRealtime() - session.readyStartedAt}"
        )
        // A null error is logged but is neither stored nor passed to the gate.
        error ?: return
        session.mainHandler.post {
            session.lastRcspError = error
            if (session.gate.isWaiting()) {
                session.gate.onFailure(JlOtaErrorMapper.fromBaseError(error), error.toString())
            }
        }
    }
}
