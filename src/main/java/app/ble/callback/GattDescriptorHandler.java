package app.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;

/**
 * Holds the arguments of one descriptor callback for later dispatch to the listener passed to
 * onHandle. The fields stay fixed after construction.
 */
public final class GattDescriptorHandler implements BaseCallbackHelper.ICallbackHandler {

    // Selects which manager callback is dispatched in onHandle
    public final int mode;
    public final BluetoothGatt gatt;
    public final BluetoothGattDescriptor descriptor;
    public final int status;

    public GattDescriptorHandler(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, int mode) {
        this.mode = mode;
        this.gatt = gatt;
        this.descriptor = descriptor;
        this.status = status;
    }

    @Override
    public final void onHandle(Object listener) {
        switch (mode) {
            case 0:
                BtBleCallbackManager.o(gatt, descriptor, status, (OnBtBleListener) listener);
                break;
            // Every mode except 0 takes this branch. In either branch the listener
            // must be an OnBtBleListener, or the cast throws ClassCastException.
            default:
                BtBleCallbackManager.l(gatt, descriptor, status, (OnBtBleListener) listener);
                break;
        }
    }

}
