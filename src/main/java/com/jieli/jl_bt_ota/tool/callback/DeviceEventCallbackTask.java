/*
 * Holds one device event and its int status until a listener is available, then routes it by event
 * code to one of three callback families. The on* methods of the callback managers build instances
 * and pick the code. onHandle runs later with a listener whose type must suit that code. For
 * example, BtAssistantCallbackManager.onHfpStatus builds code 2, so onHandle casts to
 * OnBtAssistantCallback and calls notifyHfpStatus.
 */
package com.jieli.jl_bt_ota.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtAssistantCallback;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;

/**
 * This carries a device and an int status. eventType picks both the target and the cast applied to
 * the listener. Codes 0 to 2 need an OnBtAssistantCallback, 3 to 6 an IBluetoothCallback, and
 * anything else an OnBtBleListener. A listener of the wrong type throws ClassCastException in
 * onHandle.
 */
public final class DeviceEventCallbackTask implements BaseCallbackHelper.ICallbackHandler {
    /**
     * Set once at construction. onHandle reads it to pick both the target method and the listener
     * cast.
     */
    public final int eventType;
    public final BluetoothDevice device;
    /**
     * Passed on unchanged. What it means depends on the receiving callback.
     */
    public final int status;

    public DeviceEventCallbackTask(BluetoothDevice device, int status, int eventType) {
        this.eventType = eventType;
        this.device = device;
        this.status = status;
    }

    @Override
    public final void onHandle(Object listener) {
        // Every branch returns right after its call, so each onHandle runs exactly one notify
        // method. An unlisted code falls to default rather than being dropped.
        switch (this.eventType) {
            case 0:
                BtAssistantCallbackManager.notifyA2dpStatus(this.device, this.status, (OnBtAssistantCallback) listener);
                return;
            case 1:
                BtAssistantCallbackManager.notifyBtDeviceConnection(this.device, this.status, (OnBtAssistantCallback) listener);
                return;
            case 2:
                BtAssistantCallbackManager.notifyHfpStatus(this.device, this.status, (OnBtAssistantCallback) listener);
                return;
            case 3:
                BtEventCallbackHelper.notifyBleConnection(this.device, this.status, (IBluetoothCallback) listener);
                return;
            case 4:
                BtEventCallbackHelper.notifyConnection(this.device, this.status, (IBluetoothCallback) listener);
                return;
            case 5:
                BtEventCallbackHelper.notifyA2dpStatus(this.device, this.status, (IBluetoothCallback) listener);
                return;
            case 6:
                BtEventCallbackHelper.notifyHfpStatus(this.device, this.status, (IBluetoothCallback) listener);
                return;
            default:
                // Any code outside 0 to 6, negative ones included, lands here and is cast to
                // OnBtBleListener.
                BtBleCallbackManager.notifyBleDeviceStatus(this.device, this.status, (OnBtBleListener) listener);
                return;
        }
    }
}
