// Stand-in for the Jieli OTA SDK's upgrade engine (not served here): a plain device protocol over
// the members a subclass gives it (connection, data link, sendDataToDevice). A connected device
// with an open data link gets the RCSP init command; startOTA writes the firmware file in blocks
// of the link's size, one per connection interval, reporting the share of its bytes written; a
// refused block ends the upgrade in an error, which a device that is gone first gives to the
// IBluetoothCallback listeners.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ble.callback.GattEventHandler;

import com.jieli.jl_bt_ota.constant.StateCode;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse;
import com.jieli.jl_bt_ota.tool.callback.BtEventCallbackHelper;
import com.jieli.jl_bt_ota.tool.callback.DeviceEventCallbackTask;

import pigeon.messages.DispatchTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothOTAManager {
    public static final int ERR_RCSP = 3;
    public static final int ERR_OTA = 4;
    /** Sub-codes: a write the device refused (busy), an unreadable firmware file, no device. */
    public static final int SUB_ERR_WRITE_REFUSED = 16392;
    public static final int SUB_ERR_FILE = 16387;
    public static final int SUB_ERR_DISCONNECTED = 12290;
    private static final int OP_GET_TARGET_INFO = 0x03;
    private static final int ATT_HEADER = 3;
    private static final long BLOCK_INTERVAL_MS = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BtEventCallbackHelper btCallbacks = new BtEventCallbackHelper();
    private final List<OnRcspCallback> rcspCallbacks = new CopyOnWriteArrayList<>();
    private BluetoothOTAConfigure option = BluetoothOTAConfigure.createDefault();
    private int blockSize = 20;
    private int sn;
    private Runnable transfer;
    private IUpgradeCallback upgradeCallback;

    public BluetoothOTAManager(Context context) {}

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    /** The device whose data link is open. */
    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public void configure(BluetoothOTAConfigure configure) {
        option = configure;
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return option;
    }

    public void registerBluetoothCallback(IBluetoothCallback callback) {
        btCallbacks.addListener(callback);
    }

    public void unregisterBluetoothCallback(IBluetoothCallback callback) {
        btCallbacks.removeListener(callback);
    }

    public void addOnRcspCallback(OnRcspCallback callback) {
        if (callback != null && !rcspCallbacks.contains(callback)) rcspCallbacks.add(callback);
    }

    public void removeRcspCallback(OnRcspCallback callback) {
        rcspCallbacks.remove(callback);
    }

    /** This protocol never asks the device for its info, so there is none. */
    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        return null;
    }

    /** A connection state (StateCode); a connected device with an open data link gets the RCSP init. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        btCallbacks.callbackEvent(new DeviceEventCallbackTask(device, status, 4));
        if (status != StateCode.CONNECTION_OK || device == null || !device.equals(getConnectedDevice())) return;
        // [FE DC BA][TYPE: command][OP][LEN=1][SN][EF]
        byte[] command = {(byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0xC0, OP_GET_TARGET_INFO, 0, 1, (byte) sn++, (byte) 0xEF};
        boolean sent = sendDataToDevice(device, command);
        for (OnRcspCallback callback : rcspCallbacks) {
            if (!sent) callback.onRcspError(device, new BaseError(ERR_RCSP, SUB_ERR_WRITE_REFUSED, "rcsp init command refused"));
            callback.onRcspInit(device, sent);
        }
    }

    /** The data block size follows the MTU, within the configured one. */
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) blockSize = Math.max(1, Math.min(mtu - ATT_HEADER, option.getMtu()));
        btCallbacks.callbackEvent(new GattEventHandler(gatt.getDevice(), blockSize, status, 2));
    }

    public void startOTA(IUpgradeCallback callback) {
        String path = option.getFirmwareFilePath();
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            firmware = new byte[0];
        }
        BluetoothDevice device = getConnectedDevice();
        if (firmware.length == 0 || device == null) {
            callback.onError(device == null
                    ? new BaseError(ERR_OTA, SUB_ERR_DISCONNECTED, "no connected device")
                    : new BaseError(ERR_OTA, SUB_ERR_FILE, "firmware file unreadable: " + path));
            return;
        }
        upgradeCallback = callback;
        callback.onStartOTA();
        byte[] data = firmware;
        transfer = new Runnable() {
            private int offset;

            @Override
            public void run() {
                int end = Math.min(data.length, offset + blockSize);
                if (!sendDataToDevice(device, Arrays.copyOfRange(data, offset, end))) {
                    transfer = null;
                    BaseError error = device.equals(getConnectedDevice())
                            ? new BaseError(ERR_OTA, SUB_ERR_WRITE_REFUSED, "firmware block at " + offset + " refused")
                            : new BaseError(ERR_OTA, SUB_ERR_DISCONNECTED, "device lost at firmware block " + offset);
                    // A lost link reaches the Bluetooth listeners first; either way the upgrade ends in the error.
                    if (error.getSubCode() == SUB_ERR_DISCONNECTED) btCallbacks.callbackEvent(new DispatchTask(0, error));
                    callback.onError(error);
                    return;
                }
                offset = end;
                callback.onProgress(0, 100f * offset / data.length);
                if (offset < data.length) {
                    handler.postDelayed(this, BLOCK_INTERVAL_MS);
                } else {
                    transfer = null;
                    callback.onStopOTA();
                }
            }
        };
        handler.post(transfer);
    }

    public void cancelOTA() {
        if (transfer == null) return;
        handler.removeCallbacks(transfer);
        transfer = null;
        upgradeCallback.onCancelOTA();
    }

    public void release() {
        if (transfer != null) handler.removeCallbacks(transfer);
        transfer = null;
        btCallbacks.release();
        rcspCallbacks.clear();
    }
}
