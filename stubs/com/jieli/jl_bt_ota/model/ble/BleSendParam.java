// Stand-in for the Jieli OTA SDK's BLE write parameters (not served here): the device, service and
// characteristic, the write type, the data and how many times a refused write is retried (the
// callers leave the callback null).
package com.jieli.jl_bt_ota.model.ble;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class BleSendParam {
    public final BluetoothDevice device;
    public final UUID serviceUuid;
    public final UUID characteristicUuid;
    public final int writeType;
    public final byte[] data;
    public final int retryCount;

    /**
     * This stub drops the callback, which the SDK's parameters keep to report the write's outcome.
     */
    public BleSendParam(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, int writeType,
                        byte[] data, int retryCount, Object callback) {
        this.device = device;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.writeType = writeType;
        this.data = data;
        this.retryCount = retryCount;
    }
}
