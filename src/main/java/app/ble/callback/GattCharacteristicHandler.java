/*
 * Captures one GATT characteristic event (gatt, characteristic, status) so that a
 * BaseCallbackHelper can later replay it on a listener through onHandle. The stored values reach
 * one of two BtBleCallbackManager methods unchanged, and mode picks which one.
 */
package app.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;

public final class GattCharacteristicHandler implements BaseCallbackHelper.ICallbackHandler {

    // Selects which manager callback is dispatched in onHandle
    public final int mode;
    public final BluetoothGatt gatt;
    public final BluetoothGattCharacteristic characteristic;
    public final int status;

    /**
     * Arguments are stored without checks, so null values pass straight through to the manager
     * call.
     */
    public GattCharacteristicHandler(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, int mode) {
        this.mode = mode;
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.status = status;
    }

    @Override
    public final void onHandle(Object listener) {
        // In both branches the listener must be an OnBtBleListener, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                BtBleCallbackManager.e(gatt, characteristic, status, (OnBtBleListener) listener);
                break;
            // Only mode 0 calls e; every other value, including negatives, calls h.
            default:
                BtBleCallbackManager.h(gatt, characteristic, status, (OnBtBleListener) listener);
                break;
        }
    }

}
