/*
 * Prefixes each message with its scope in brackets and logs it under the single tag JlOta; e
 * passes the throwable along only when one is given.
 */
package com.calvirix.jl_ota

import android.util.Log

internal object JlOtaLog {
    const val TAG = "JlOta"

    fun d(scope: String, message: String) {
        Log.d(TAG, "[$scope] $message")
    }

    fun w(scope: String, message: String) {
        Log.w(TAG, "[$scope] $message")
    }

    fun e(scope: String, message: String, t: Throwable? = null) {
        if (t == null) {
            Log.e(TAG, "[$scope] $message")
        } else {
            Log.e(TAG, "[$scope] $message", t)
        }
    }
}
