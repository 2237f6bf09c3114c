/*
 * Turns the SDK's BLE listener callbacks into plain function calls: connection changes go to
 * onConnected or onDisconnected, notifications go to onData, and MTU changes go to
 * onMtuChangedCallback. Both onCharacteristicChanged overloads feed dispatch, which passes on only
 * non-empty values from the OTA notification characteristic and needs a non-null gatt and device.
 * The only state kept between calls is the set of ignored characteristic UUIDs, which only grows.
 */
package com.calvirix.jl_ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * SDK OnBtBleListener 回调。
 * characteristic 值未做防御拷贝。
 */
public final class JlBleListener extends OnBtBleListener {

    /**
     * Invoked with the BluetoothDevice when the reported state is CONNECTED.
     */
    private final Function1 onConnected;
    /**
     * Invoked with the device for both DISCONNECTING and DISCONNECTED, so one disconnect can reach
     * it twice if both states are reported.
     */
    private final Function1 onDisconnected;
    /**
     * Receives the device and the raw notification bytes from dispatch.
     */
    private final Function2 onData;
    /**
     * Receives the gatt, the new MTU and the status exactly as reported.
     */
    private final Function3 onMtuChangedCallback;

    // 非 OTA 通知 characteristic 仅首次记录日志。
    private final Set<String> ignoredCharacteristics = new LinkedHashSet<>();

    public JlBleListener(Function1 onConnected,
                         Function1 onDisconnected,
                         Function2 onData,
                         Function3 onMtuChangedCallback) {
        this.onConnected = onConnected;
        this.onDisconnected = onDisconnected;
        this.onData = onData;
        this.onMtuChangedCallback = onMtuChangedCallback;
    }

    private void dispatch(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
        if (gatt == null) return;
        BluetoothDevice device = gatt.getDevice();
        if (device == null) return;
        // Objects.equals lets a null characteristic or a null UUID fall into the ignore branch
        // instead of throwing.
        if (!Objects.equals(ch == null ? null : ch.getUuid(), BluetoothConstant.UUID_NOTIFICATION)) {
            String uuid = ch == null || ch.getUuid() == null ? "null" : ch.getUuid().toString();
            // Set.add is true only for a UUID not seen before, so each ignored characteristic is
            // logged once; a missing characteristic or UUID is keyed as the text null.
            if (ignoredCharacteristics.add(uuid)) {
                JlOtaLog.INSTANCE.d("Ble", "忽略非 OTA 通知 characteristic=" + uuid);
            }
            return;
        }
        if (value.length == 0) return;
        onData.invoke(device, value);
    }

    /**
     * Used only to label the log line; any value outside the four profile states prints UNKNOWN.
     */
    private String stateName(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED: return "DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING: return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED: return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING: return "DISCONNECTING";
            default: return "UNKNOWN";
        }
    }

    @Override
    public void onBleConnection(BluetoothDevice device, int status) {
        if (device == null) return;
        JlOtaLog.INSTANCE.d("Ble", "连接状态变化 device=" + device.getAddress()
                + " status=" + status + "(" + stateName(status) + ")");
        // CONNECTING and every other value are logged but not forwarded.
        switch (status) {
            case BluetoothProfile.STATE_CONNECTED:
                onConnected.invoke(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
            case BluetoothProfile.STATE_DISCONNECTED:
                onDisconnected.invoke(device);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) return;
        // This overload reads the value from the characteristic, while the three-argument one
        // receives it directly; both end in dispatch.
        byte[] value = characteristic.getValue();
        if (value == null) return;
        dispatch(gatt, characteristic, value);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (gatt == null) return;
        JlOtaLog.INSTANCE.d("Ble", "MTU 变化 device=" + gatt.getDevice().getAddress()
                + " mtu=" + mtu + " status=" + status);
        onMtuChangedCallback.invoke(gatt, mtu, status);
    }

    @Override
    public void onCharacteristicChanged(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            byte[] value
    ) {
        if (value.length == 0) return;
        dispatch(gatt, characteristic, value);
    }

}
