package com.calvirix.jl_ota;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;

import java.util.HexFormat;
import java.util.List;

import org.robolectric.shadows.ShadowBluetoothGatt;

/** Plays a BLE device for the tests: its OTA service, and how it answers a GATT connection. */
public final class JlTestDevice {
    public final BluetoothDevice device;
    public final BluetoothGattService service = new BluetoothGattService(BluetoothConstant.UUID_SERVICE, 0);
    public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothConstant.UUID_NOTIFICATION, 16, 1);
    public final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothConstant.UUID_WRITE, 4, 16);
    public boolean accept = true, notifications = true, refuseWrites;

    public JlTestDevice(String address) {
        notify.addDescriptor(new BluetoothGattDescriptor(BluetoothConstant.UUID_CCC, 16));
        service.addCharacteristic(notify);
        service.addCharacteristic(write);
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(service);
            if (notifications) shadow.allowCharacteristicNotification(notify);
            if (refuseWrites) shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (accept) shadow.notifyConnection(address);
                else shadow.getGattCallback().onConnectionStateChange(gatt, 133, 0);
            });
        });
    }

    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    public void notify(BluetoothGattCharacteristic characteristic, String hex) {
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), characteristic, HexFormat.of().parseHex(hex));
    }
}
