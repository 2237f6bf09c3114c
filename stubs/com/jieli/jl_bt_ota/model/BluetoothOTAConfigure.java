// Stand-in for the Jieli OTA SDK's upgrade configuration (not served here): the options the session
// sets; BluetoothOTAManager reads the firmware file, the MTU and the BLE parameters, and its plain
// protocol has no use for the others.
package com.jieli.jl_bt_ota.model;

import com.jieli.jl_bt_ota.model.ble.BleConnectParam;

public class BluetoothOTAConfigure {
    private int mtu = 512;
    private BleConnectParam bleConnectParam;
    private String firmwareFilePath;

    public static BluetoothOTAConfigure createDefault() {
        return new BluetoothOTAConfigure();
    }

    /**
     * This stub drops the priority, auth, interval, timeout, MTU-change and reconnect options,
     * unlike the SDK's configure, which keeps each one for its getter.
     */
    public BluetoothOTAConfigure setPriority(int priority) {
        return this;
    }

    public BluetoothOTAConfigure setUseAuthDevice(boolean useAuthDevice) {
        return this;
    }

    public BluetoothOTAConfigure setBleIntervalMs(int bleIntervalMs) {
        return this;
    }

    public BluetoothOTAConfigure setTimeoutMs(int timeoutMs) {
        return this;
    }

    public BluetoothOTAConfigure setMtu(int mtu) {
        this.mtu = mtu;
        return this;
    }

    public int getMtu() {
        return mtu;
    }

    public BluetoothOTAConfigure setNeedChangeMtu(boolean needChangeMtu) {
        return this;
    }

    public BluetoothOTAConfigure setUseReconnect(boolean useReconnect) {
        return this;
    }

    public BluetoothOTAConfigure setBleConnectParam(BleConnectParam bleConnectParam) {
        this.bleConnectParam = bleConnectParam;
        return this;
    }

    public BleConnectParam getBleConnectParam() {
        return bleConnectParam;
    }

    public BluetoothOTAConfigure setFirmwareFilePath(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
        return this;
    }

    public String getFirmwareFilePath() {
        return firmwareFilePath;
    }
}
