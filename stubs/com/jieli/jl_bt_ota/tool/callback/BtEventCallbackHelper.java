// Stand-in for the Jieli OTA SDK's IBluetoothCallback registry (not served here): the static
// methods that the task classes (and DispatchTask, through l) call to hand one event to one
// listener.
package com.jieli.jl_bt_ota.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.model.BleScanMessage;
import com.jieli.jl_bt_ota.model.base.BaseError;

public class BtEventCallbackHelper extends BaseCallbackHelper<IBluetoothCallback> {
    public static void notifyAdapterStatus(boolean enabled, boolean hasBle, IBluetoothCallback listener) {
        listener.onAdapterStatus(enabled, hasBle);
    }

    public static void notifyDiscoveryStatus(boolean ble, boolean started, IBluetoothCallback listener) {
        listener.onDiscoveryStatus(ble, started);
    }

    public static void notifyDiscovery(BluetoothDevice device, BleScanMessage message, IBluetoothCallback listener) {
        listener.onDiscovery(device, message);
    }

    public static void notifyBleConnection(BluetoothDevice device, int status, IBluetoothCallback listener) {
        listener.onBleConnection(device, status);
    }

    public static void notifyConnection(BluetoothDevice device, int status, IBluetoothCallback listener) {
        listener.onConnection(device, status);
    }

    public static void notifyA2dpStatus(BluetoothDevice device, int status, IBluetoothCallback listener) {
        listener.onA2dpStatus(device, status);
    }

    public static void notifyHfpStatus(BluetoothDevice device, int status, IBluetoothCallback listener) {
        listener.onHfpStatus(device, status);
    }

    public static void notifyDeviceEvent(BluetoothDevice device, IBluetoothCallback listener) {
        listener.onBleNotificationEnabled(device);
    }

    /** The data block size after an MTU change. */
    public static void b(BluetoothDevice device, int block, int status, IBluetoothCallback listener) {
        listener.onBleDataBlockChanged(device, block, status);
    }

    /** An error. */
    public static void l(BaseError error, IBluetoothCallback listener) {
        listener.onError(error);
    }
}
