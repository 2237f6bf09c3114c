package app.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;

/**
 * Holds a gatt plus three ints. Both the constructor and onHandle order them as position, length,
 * offset, so swapped arguments still compile but forward the wrong values.
 */
public final class GattIndexedHandler implements BaseCallbackHelper.ICallbackHandler {

    // Selects which manager callback is dispatched in onHandle
    public final int mode;
    public final BluetoothGatt gatt;
    public final int position;
    public final int length;
    public final int offset;

    public GattIndexedHandler(BluetoothGatt gatt, int position, int length, int offset, int mode) {
        this.mode = mode;
        this.gatt = gatt;
        this.position = position;
        this.length = length;
        this.offset = offset;
    }

    @Override
    public final void onHandle(Object o) {
        switch (mode) {
            case 0:
                BtBleCallbackManager.j(gatt, position, length, offset, (OnBtBleListener) o);
                break;
            // Every mode except 0 takes this branch.
            default:
                BtBleCallbackManager.n(gatt, position, length, offset, (OnBtBleListener) o);
                break;
        }
    }

}
