/*
 * Translates an SDK BaseError into one of the string codes declared here by switching on its sub
 * code. A null error and every sub code not listed fall back to SDK_ERROR, so callers always get a
 * non-null code. Several sub codes share one result; for example, both 12290 and 4114 give
 * DISCONNECTED.
 */
package com.calvirix.jl_ota;

import com.jieli.jl_bt_ota.model.base.BaseError;

/**
 * 将 SDK BaseError 子码映射到 OTA 错误码。
 */
public final class JlOtaErrorMapper {

    /**
     * Private constructor; fromBaseError is static and needs no instance, and INSTANCE is the only
     * one created here.
     */
    private JlOtaErrorMapper() {}

    /**
     * Each public code string has a value equal to its own name.
     */
    public static final String CONNECT_FAILED = "CONNECT_FAILED";
    public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static final String DISCONNECTED = "DISCONNECTED";
    public static final String DEVICE_BUSY = "DEVICE_BUSY";
    public static final String LOW_POWER = "LOW_POWER";
    public static final String INVALID_FILE = "INVALID_FILE";
    public static final String FLASH_FAILED = "FLASH_FAILED";
    public static final String RECONNECT_FAILED = "RECONNECT_FAILED";
    public static final String SCAN_TIMEOUT = "SCAN_TIMEOUT";
    public static final String AUTH_FAILED = "AUTH_FAILED";
    public static final String INVALID_KEY = "INVALID_KEY";
    public static final String BLUETOOTH_OFF = "BLUETOOTH_OFF";
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";
    public static final String UNSUPPORTED = "UNSUPPORTED";
    public static final String SAME_VERSION = "SAME_VERSION";
    public static final String CMD_TIMEOUT = "CMD_TIMEOUT";
    public static final String SDK_ERROR = "SDK_ERROR";
    public static final String UNKNOWN = "UNKNOWN";

    public static final JlOtaErrorMapper INSTANCE = new JlOtaErrorMapper();

    /**
     * Only the sub code is read, so two errors that differ in any other field map the same way.
     */
    public static String fromBaseError(BaseError e) {
        if (e == null) return SDK_ERROR;
        // Matching is on exact integer values; a new mapping needs its own case label, and a label
        // that repeats an existing one will not compile.
        switch (e.getSubCode()) {
            case 8194:
            case 4115:
                return CONNECT_FAILED;
            case 12290:
            case 4114:
                return DISCONNECTED;
            case 16392:
            case 16403:
            case 16404:
                return DEVICE_BUSY;
            case 4099:
                return BLUETOOTH_OFF;
            case 20481:
                return AUTH_FAILED;
            case 16390:
                return INVALID_KEY;
            case 16386:
                return LOW_POWER;
            case 16401:
            case 16402:
                return RECONNECT_FAILED;
            case 20484:
            case 16387:
            case 16391:
            case 16393:
                return INVALID_FILE;
            case 16394:
                return FLASH_FAILED;
            case 16399:
            case 16396:
                return SAME_VERSION;
            case 12295:
            case 12299:
            case 16395:
                return CMD_TIMEOUT;
            case 4098:
                return UNSUPPORTED;
            default:
                return SDK_ERROR;
        }
    }
}
