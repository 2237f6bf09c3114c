// Stand-in for the Jieli OTA SDK's BLE connect parameters (not served here): the connect timeout
// and reconnecting, kept as given, and the MTU that BluetoothAssistant requests once the link is up.
package com.jieli.jl_bt_ota.model.ble;

public class BleConnectParam {
    private final long timeoutMs;
    private boolean reconnect;
    private boolean needChangeBleMtu;
    private int requestMtu = 23;

    public BleConnectParam(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public BleConnectParam setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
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
