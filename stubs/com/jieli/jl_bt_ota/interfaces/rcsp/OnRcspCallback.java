// Stand-in for the Jieli OTA SDK's RCSP protocol listener (not served here): the protocol's init
// outcome and its errors, each ignored unless a subclass overrides it.
package com.jieli.jl_bt_ota.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.model.base.BaseError;

public abstract class OnRcspCallback {
    public void onRcspInit(BluetoothDevice device, boolean success) {}

    public void onRcspError(BluetoothDevice device, BaseError error) {}
}
