package app.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;
import com.jieli.jl_bt_ota.tool.callback.BtEventCallbackHelper;

/**
 * Holds one event's arguments. Mode fixes both the runtime type target must have and the listener
 * type onHandle expects.
 */
public final class GattEventHandler implements BaseCallbackHelper.ICallbackHandler {

    // Selects which callback is dispatched; also decides whether target is a gatt or a device
    public final int mode;
    public final Object target;
    public final int value;
    public final int status;

    public GattEventHandler(Object target, int value, int status, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.status = status;
    }

    @Override
    public final void onHandle(Object listener) {
        switch (mode) {
            // Modes 0 and 1 require target to be a BluetoothGatt and the listener an
            // OnBtBleListener.
            case 0:
                BtBleCallbackManager.f((BluetoothGatt) target, value, status, (OnBtBleListener) listener);
                break;
            case 1:
                BtBleCallbackManager.d((BluetoothGatt) target, value, status, (OnBtBleListener) listener);
                break;
            // Any mode other than 0 or 1 lands here, so target must be a BluetoothDevice and the
            // listener an IBluetoothCallback. A mismatch throws ClassCastException.
            default:
                BtEventCallbackHelper.b((BluetoothDevice) target, value, status, (IBluetoothCallback) listener);
                break;
        }
    }

}
