package app.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;

/**
 * Holds a gatt plus three ints. Both the constructor and onHandle order them as txPhy, rxPhy,
 * status, so swapped arguments still compile but forward the wrong values.
 */
public final class GattIndexedHandler implements BaseCallbackHelper.ICallbackHandler {

    // Selects which manager callback is dispatched in onHandle
    public final int mode;
    public final BluetoothGatt gatt;
    public final int txPhy;
    public final int rxPhy;
    public final int status;

    public GattIndexedHandler(BluetoothGatt gatt, int txPhy, int rxPhy, int status, int mode) {
        this.mode = mode;
        this.gatt = gatt;
        this.txPhy = txPhy;
        this.rxPhy = rxPhy;
        this.status = status;
    }

    @Override
    public final void onHandle(Object listener) {
        switch (mode) {
            case 0:
                BtBleCallbackManager.j(gatt, txPhy, rxPhy, status, (OnBtBleListener) listener);
                break;
            // Every mode except 0 takes this branch.
            default:
                BtBleCallbackManager.n(gatt, txPhy, rxPhy, status, (OnBtBleListener) listener);
                break;
        }
    }

}
