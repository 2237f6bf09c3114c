// Stand-in for the Jieli OTA SDK's state codes (not served here): the connection states that
// IBluetoothCallback.onConnection reports, and their names.
package com.jieli.jl_bt_ota.constant;

public final class StateCode {
    private StateCode() {}

    public static final int CONNECTION_DISCONNECT = 0;
    public static final int CONNECTION_OK = 1;
    public static final int CONNECTION_FAILED = 2;
    public static final int CONNECTION_CONNECTING = 3;

    public static String printConnectionState(int state) {
        switch (state) {
            case CONNECTION_DISCONNECT: return "CONNECTION_DISCONNECT";
            case CONNECTION_OK: return "CONNECTION_OK";
            case CONNECTION_FAILED: return "CONNECTION_FAILED";
            case CONNECTION_CONNECTING: return "CONNECTION_CONNECTING";
            default: return "UNKNOWN";
        }
    }
}
