// Stand-in for the Jieli OTA SDK's BLE layer (not served here), on Android's own GATT client:
// connectGatt, service discovery, the notifications of the notify characteristic, writes to the
// write characteristic, and an MTU request. Each event of its BluetoothGattCallback reaches the
// OnBtBleListeners through BtBleCallbackManager and the SDK's task and Gatt*Handler classes.
package com.jieli.jl_bt_ota.impl.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.util.Log;

import app.ble.callback.GattCharacteristicHandler;
import app.ble.callback.GattDescriptorHandler;
import app.ble.callback.GattEventHandler;
import app.ble.callback.GattIndexedHandler;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.jieli.jl_bt_ota.interfaces.bt.OnBtBleListener;
import com.jieli.jl_bt_ota.model.ble.BleConnectParam;
import com.jieli.jl_bt_ota.model.ble.BleSendParam;
import com.jieli.jl_bt_ota.tool.ble.BtBleCallbackManager;
import com.jieli.jl_bt_ota.tool.callback.DeviceCallbackTask;
import com.jieli.jl_bt_ota.tool.callback.DeviceEventCallbackTask;

import java.util.HashMap;
import java.util.Map;

public class BluetoothAssistant {
    private static final String TAG = "BluetoothAssistant";
    /** A DeviceEventCallbackTask code past those of the other listeners: a BLE connection state. */
    private static final int BLE_STATUS_EVENT = 7;
    private static BluetoothAssistant instance;

    private final Context context;
    private final BtBleCallbackManager bleCallbacks = new BtBleCallbackManager();
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BleConnectParam> params = new HashMap<>();
    /** The device whose data link is open (notifications on), if any. */
    private BluetoothDevice usingBleDevice;

    private BluetoothAssistant(Context context) {
        this.context = context;
    }

    public static synchronized boolean isInit() {
        return instance != null;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new BluetoothAssistant(context.getApplicationContext());
    }

    public static synchronized BluetoothAssistant getInstance() {
        if (instance == null) throw new IllegalStateException("BluetoothAssistant.init was not called");
        return instance;
    }

    public boolean addOnBtBleListener(OnBtBleListener listener) {
        return bleCallbacks.addListener(listener);
    }

    public boolean removeOnBtBleListener(OnBtBleListener listener) {
        return bleCallbacks.removeListener(listener);
    }

    public BluetoothDevice getUsingBleDevice() {
        return usingBleDevice;
    }

    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        return device == null ? null : gatts.get(device.getAddress());
    }

    /** Starts a GATT connection; false when Bluetooth is off or the system refuses it. */
    public boolean connectBLEDevice(BluetoothDevice device, BleConnectParam param) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (device == null || adapter == null || !adapter.isEnabled()) return false;
        if (gatts.containsKey(device.getAddress())) return true;
        try {
            BluetoothGatt gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) return false;
            gatts.put(device.getAddress(), gatt);
            params.put(device.getAddress(), param);
            return true;
        } catch (SecurityException e) {
            Log.w(TAG, "connectGatt refused: " + e.getMessage());
            return false;
        }
    }

    public void disconnectBLEDevice(BluetoothDevice device) {
        BluetoothGatt gatt = device == null ? null : gatts.remove(device.getAddress());
        if (gatt == null) return;
        params.remove(device.getAddress());
        if (device.equals(usingBleDevice)) usingBleDevice = null;
        gatt.disconnect();
        gatt.close();
    }

    /** Writes to the characteristic named, retrying a refused write up to the retry count. */
    public boolean writeBleData(BleSendParam param) {
        if (param == null || param.data == null) return false;
        BluetoothGatt gatt = getDeviceGatt(param.device);
        BluetoothGattService service = gatt == null ? null : gatt.getService(param.serviceUuid);
        BluetoothGattCharacteristic characteristic =
                service == null ? null : service.getCharacteristic(param.characteristicUuid);
        if (characteristic == null) return false;
        for (int attempt = 0; attempt <= param.retryCount; attempt++) {
            if (gatt.writeCharacteristic(characteristic, param.data, param.writeType) == BluetoothStatusCodes.SUCCESS) {
                return true;
            }
        }
        return false;
    }

    private void reportConnection(BluetoothDevice device, int state) {
        bleCallbacks.callbackEvent(new DeviceEventCallbackTask(device, state, BLE_STATUS_EVENT));
    }

    /** Turns on the notify characteristic's notifications; false when the device does not have or allow them. */
    private static boolean enableNotification(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(BluetoothConstant.UUID_SERVICE);
        BluetoothGattCharacteristic notify =
                service == null ? null : service.getCharacteristic(BluetoothConstant.UUID_NOTIFICATION);
        BluetoothGattDescriptor ccc = notify == null ? null : notify.getDescriptor(BluetoothConstant.UUID_CCC);
        return ccc != null && gatt.setCharacteristicNotification(notify, true)
                && gatt.writeDescriptor(ccc, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) == BluetoothStatusCodes.SUCCESS;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // Reported once the data link is set up, or at once when discovery cannot start.
                if (gatt.discoverServices()) return;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (gatts.remove(device.getAddress(), gatt)) gatt.close();
                if (device.equals(usingBleDevice)) usingBleDevice = null;
            }
            reportConnection(device, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Without notifications the device is connected but has no data link.
            if (status != BluetoothGatt.GATT_SUCCESS || !enableNotification(gatt)) {
                reportConnection(gatt.getDevice(), BluetoothProfile.STATE_CONNECTED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            bleCallbacks.callbackEvent(new GattDescriptorHandler(gatt, descriptor, status, 1));
            if (!BluetoothConstant.UUID_CCC.equals(descriptor.getUuid())) return;
            BluetoothDevice device = gatt.getDevice();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                usingBleDevice = device;
                bleCallbacks.callbackEvent(new DeviceCallbackTask(device, 1));
            }
            reportConnection(device, BluetoothProfile.STATE_CONNECTED);
            BleConnectParam param = params.get(device.getAddress());
            if (status == BluetoothGatt.GATT_SUCCESS && param != null && param.isNeedChangeBleMtu()) {
                gatt.requestMtu(param.getRequestMtu());
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            bleCallbacks.callbackEvent(new GattDescriptorHandler(gatt, descriptor, status, 0));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            bleCallbacks.callbackEvent(new GattCharacteristicHandler(gatt, characteristic, status, 0));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            bleCallbacks.callbackEvent(new GattCharacteristicHandler(gatt, characteristic, status, 1));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            bleCallbacks.callbackEvent(listener -> ((OnBtBleListener) listener).onCharacteristicChanged(gatt, characteristic, value));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            bleCallbacks.callbackEvent(new GattEventHandler(gatt, mtu, status, 0));
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            bleCallbacks.callbackEvent(new GattEventHandler(gatt, rssi, status, 1));
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            bleCallbacks.callbackEvent(new GattIndexedHandler(gatt, txPhy, rxPhy, status, 0));
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            bleCallbacks.callbackEvent(new GattIndexedHandler(gatt, txPhy, rxPhy, status, 1));
        }
    };
}
