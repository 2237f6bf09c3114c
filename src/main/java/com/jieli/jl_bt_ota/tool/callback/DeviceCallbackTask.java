package com.jieli.jl_bt_ota.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;

/**
 * This has no status, only a device. Code 0 goes to IBluetoothCallback and every other code to
 * OnBtBleListener, so the listener must match or the cast throws.
 */
public final class DeviceCallbackTask implements BaseCallbackHelper.ICallbackHandler {
    public final int eventType;
    public final BluetoothDevice device;

    public DeviceCallbackTask(BluetoothDevice device, int eventType) {
        this.eventType = eventType;
        this.device = device;
    }

    @Override
    public final void onHandle(Object listener) {
        switch (this.eventType) {
            case 0:
                BtEventCallbackHelper.notifyDeviceEvent(this.device, (IBluetoothCallback) listener);
                return;
            default:
                BtBleCallbackManager.notifyBleDeviceEvent(this.device, (OnBtBleListener) listener);
                return;
        }
    }
}
