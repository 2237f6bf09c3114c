// Stand-in for the Jieli OTA SDK's IBluetoothCallback adapter (not served here): every event
// ignored unless a subclass overrides it.
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.model.BleScanMessage;
import com.jieli.jl_bt_ota.model.base.BaseError;

public abstract class BtEventCallback implements IBluetoothCallback {
    @Override
    public void onAdapterStatus(boolean enabled, boolean hasBle) {}

    @Override
    public void onDiscoveryStatus(boolean ble, boolean started) {}

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {}

    @Override
    public void onBleConnection(BluetoothDevice device, int status) {}

    @Override
    public void onConnection(BluetoothDevice device, int status) {}

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {}

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {}

    @Override
    public void onBleNotificationEnabled(BluetoothDevice device) {}

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {}

    @Override
    public void onError(BaseError error) {}
}
