// Stand-in for the Jieli OTA SDK's BLE listener (not served here): the BLE layer's events, named
// after Android's BluetoothGattCallback; each is ignored unless a subclass overrides it.
package com.jieli.jl_bt_ota.interfaces.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public abstract class OnBtBleListener {
    /** A connection state of BluetoothProfile (STATE_CONNECTED, STATE_DISCONNECTED, ...). */
    public void onBleConnection(BluetoothDevice device, int status) {}

    /** The device's data link is open: its notifications are on. */
    public void onBleNotificationEnabled(BluetoothDevice device) {}

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {}

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {}

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {}

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {}

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {}

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {}

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {}

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {}

    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {}

    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {}
}
