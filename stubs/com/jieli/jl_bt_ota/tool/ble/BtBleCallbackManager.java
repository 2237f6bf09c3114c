// Stand-in for the Jieli OTA SDK's OnBtBleListener registry (not served here): the static methods
// that the task and Gatt*Handler classes call to hand one BLE event to one listener, each to the
// listener method of the BluetoothGattCallback event it carries.
package com.jieli.jl_bt_ota.tool.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;

public class BtBleCallbackManager extends BaseCallbackHelper<OnBtBleListener> {
    public static void notifyBleDeviceEvent(BluetoothDevice device, OnBtBleListener listener) {
        listener.onBleNotificationEnabled(device);
    }

    public static void notifyBleDeviceStatus(BluetoothDevice device, int status, OnBtBleListener listener) {
        listener.onBleConnection(device, status);
    }

    public static void e(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, OnBtBleListener listener) {
        listener.onCharacteristicRead(gatt, characteristic, status);
    }

    public static void h(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status, OnBtBleListener listener) {
        listener.onCharacteristicWrite(gatt, characteristic, status);
    }

    public static void o(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, OnBtBleListener listener) {
        listener.onDescriptorRead(gatt, descriptor, status);
    }

    public static void l(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, OnBtBleListener listener) {
        listener.onDescriptorWrite(gatt, descriptor, status);
    }

    public static void f(BluetoothGatt gatt, int mtu, int status, OnBtBleListener listener) {
        listener.onMtuChanged(gatt, mtu, status);
    }

    public static void d(BluetoothGatt gatt, int rssi, int status, OnBtBleListener listener) {
        listener.onReadRemoteRssi(gatt, rssi, status);
    }

    public static void j(BluetoothGatt gatt, int txPhy, int rxPhy, int status, OnBtBleListener listener) {
        listener.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    public static void n(BluetoothGatt gatt, int txPhy, int rxPhy, int status, OnBtBleListener listener) {
        listener.onPhyRead(gatt, txPhy, rxPhy, status);
    }
}
