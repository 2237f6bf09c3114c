package com.jieli.jl_bt_ota.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtAssistantCallback;
import com.jieli.jl_bt_ota.model.BleScanMessage;

/**
 * eventType 0 sends the scan result to OnBtAssistantCallback, and every other value sends it to
 * IBluetoothCallback. The listener must be of the matching type or the cast fails.
 */
public final class ScanResultCallbackTask implements BaseCallbackHelper.ICallbackHandler {
    public final int eventType;
    public final BluetoothDevice device;
    public final BleScanMessage message;

    public ScanResultCallbackTask(BluetoothDevice device, BleScanMessage message, int eventType) {
        this.eventType = eventType;
        this.device = device;
        this.message = message;
    }

    @Override
    public final void onHandle(Object listener) {
        switch (this.eventType) {
            case 0:
                BtAssistantCallbackManager.notifyDiscovery(this.device, this.message, (OnBtAssistantCallback) listener);
                return;
            // This covers every non-zero code, negatives included.
            default:
                BtEventCallbackHelper.notifyDiscovery(this.device, this.message, (IBluetoothCallback) listener);
                return;
        }
    }
}
