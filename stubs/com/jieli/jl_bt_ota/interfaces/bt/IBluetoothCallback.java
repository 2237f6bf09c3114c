// Stand-in for the Jieli OTA SDK's Bluetooth event listener (not served here): the events that
// BtEventCallbackHelper's notify methods, b and l hand to it.
package com.jieli.jl_bt_ota.interfaces.bt;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.BleScanMessage;
import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IBluetoothCallback {
    void onAdapterStatus(boolean enabled, boolean hasBle);

    void onDiscoveryStatus(boolean ble, boolean started);

    void onDiscovery(BluetoothDevice device, BleScanMessage message);

    void onBleConnection(BluetoothDevice device, int status);

    void onConnection(BluetoothDevice device, int status);

    void onA2dpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDevice device, int status);

    /** The device's data link is open: its notifications are on. */
    void onBleNotificationEnabled(BluetoothDevice device);

    /** The size of the data blocks the link carries changed, after an MTU change. */
    void onBleDataBlockChanged(BluetoothDevice device, int block, int status);

    void onError(BaseError error);
}
