// Stand-in for the Jieli OTA SDK's BLE connect parameters (not served here): the MTU that
// BluetoothAssistant requests once the link is up; the connect timeout and reconnecting go unused.
package com.jieli.jl_bt_ota.model.ble;

public class BleConnectParam {
    private boolean needChangeBleMtu;
    private int requestMtu = 23;

    /**
     * This stub drops the timeout and the reconnect flag, which the SDK's parameters keep.
     */
    public BleConnectParam(long timeoutMs) {}

    public BleConnectParam setReconnect(boolean reconnect) {
        return this;
    }

    public BleConnectParam setNeedChangeBleMtu(boolean needChangeBleMtu) {
        this.needChangeBleMtu = needChangeBleMtu;
        return this;
    }

    public boolean isNeedChangeBleMtu() {
        return needChangeBleMtu;
    }

    public BleConnectParam setRequestMtu(int requestMtu) {
        this.requestMtu = requestMtu;
        return this;
    }

    public int getRequestMtu() {
        return requestMtu;
    }
}
