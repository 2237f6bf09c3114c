// Stand-in for the Jieli OTA SDK's Bluetooth assistant listener (not served here): the events that
// BtAssistantCallbackManager's notify methods hand to it.
package com.jieli.jl_bt_ota.interfaces.bt;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.BleScanMessage;

public interface OnBtAssistantCallback {
    void onAdapterStatus(boolean enabled, boolean temporary);

    void onDiscoveryStatus(boolean started, boolean temporary);

    void onDiscovery(BluetoothDevice device, BleScanMessage message);

    void onBtDeviceConnection(BluetoothDevice device, int status);

    void onA2dpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDevice device, int status);
}
