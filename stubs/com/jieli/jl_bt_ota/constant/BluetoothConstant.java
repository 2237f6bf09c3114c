// Stand-in for the Jieli OTA SDK's Bluetooth constants (not served here): the GATT service and
// characteristics the OTA link uses, and whether listeners are called on the main looper.
package com.jieli.jl_bt_ota.constant;

import java.util.UUID;

public final class BluetoothConstant {
    private BluetoothConstant() {}

    /** When true, BaseCallbackHelper hands events to listeners on the main looper. */
    public static boolean IS_CALLBACK_IN_MAIN = false;

    public static final UUID UUID_SERVICE = UUID.fromString("0000c0de-0000-1000-8000-00805f9b34fb");
    /** The characteristic the host writes to. */
    public static final UUID UUID_WRITE = UUID.fromString("0000c0d1-0000-1000-8000-00805f9b34fb");
    /** The characteristic the device notifies on. */
    public static final UUID UUID_NOTIFICATION = UUID.fromString("0000c0d2-0000-1000-8000-00805f9b34fb");
    /** The standard Client Characteristic Configuration descriptor. */
    public static final UUID UUID_CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
