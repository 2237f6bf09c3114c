package com.jieli.jl_bt_ota.tool.callback;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtAssistantCallback;

/**
 * Codes 0 and 1 go to OnBtAssistantCallback as discovery and adapter status. Code 2 goes to
 * IBluetoothCallback as adapter status, and any other code as discovery status. The listener
 * must match that type.
 */
public final class StatusCallbackTask implements BaseCallbackHelper.ICallbackHandler {
    public final int eventType;
    public final boolean status;
    public final boolean temporary;

    /**
     * Unlike the other tasks, eventType comes first here. Swapping arguments would not compile
     * only because the other two are booleans.
     */
    public StatusCallbackTask(int eventType, boolean status, boolean temporary) {
        this.eventType = eventType;
        this.status = status;
        this.temporary = temporary;
    }

    @Override
    public final void onHandle(Object listener) {
        switch (this.eventType) {
            case 0:
                BtAssistantCallbackManager.notifyDiscoveryStatus(this.status, this.temporary, (OnBtAssistantCallback) listener);
                return;
            case 1:
                BtAssistantCallbackManager.notifyAdapterStatus(this.status, this.temporary, (OnBtAssistantCallback) listener);
                return;
            case 2:
                BtEventCallbackHelper.notifyAdapterStatus(this.status, this.temporary, (IBluetoothCallback) listener);
                return;
            // Any code other than 0 to 2 is dispatched as IBluetoothCallback discovery status.
            default:
                BtEventCallbackHelper.notifyDiscoveryStatus(this.status, this.temporary, (IBluetoothCallback) listener);
                return;
        }
    }
}
