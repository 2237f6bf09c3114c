/*
 * Turns Bluetooth assistant events into task objects and routes them back to OnBtAssistantCallback
 * listeners. Each instance on* method wraps its arguments in a DeviceEventCallbackTask,
 * StatusCallbackTask or ScanResultCallbackTask with a fixed event code and passes it to the
 * inherited callbackEvent. When a task's onHandle later runs with a listener, its switch casts
 * that listener and calls the matching static notify* method here. That method forwards through a
 * private dispatch* method to the listener method of the same name. The codes used here must stay
 * in step with those switches.
 */
package com.jieli.jl_bt_ota.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_bt_ota.interfaces.bt.OnBtAssistantCallback;
import com.jieli.jl_bt_ota.model.BleScanMessage;

/**
 * 蓝牙辅助回调管理
 */
public class BtAssistantCallbackManager extends BaseCallbackHelper<OnBtAssistantCallback> {
    /**
     * Each dispatch helper makes the one call on the listener, with no null check, so a null
     * listener throws NullPointerException here.
     */
    private static void dispatchAdapterStatus(boolean enabled, boolean temporary, OnBtAssistantCallback listener) {
        listener.onAdapterStatus(enabled, temporary);
    }

    private static void dispatchBtDeviceConnection(BluetoothDevice device, int status, OnBtAssistantCallback listener) {
        listener.onBtDeviceConnection(device, status);
    }

    private static void dispatchA2dpStatus(BluetoothDevice device, int status, OnBtAssistantCallback listener) {
        listener.onA2dpStatus(device, status);
    }

    private static void dispatchDiscovery(BluetoothDevice device, BleScanMessage message, OnBtAssistantCallback listener) {
        listener.onDiscovery(device, message);
    }

    private static void dispatchDiscoveryStatus(boolean started, boolean temporary, OnBtAssistantCallback listener) {
        listener.onDiscoveryStatus(started, temporary);
    }

    private static void dispatchHfpStatus(BluetoothDevice device, int status, OnBtAssistantCallback listener) {
        listener.onHfpStatus(device, status);
    }


    /**
     * 通知蓝牙设备连接状态
     */
    public static void notifyBtDeviceConnection(BluetoothDevice device, int status, OnBtAssistantCallback listener) {
        // Reached from DeviceEventCallbackTask code 1 once the listener is cast to
        // OnBtAssistantCallback.
        dispatchBtDeviceConnection(device, status, listener);
    }

    /**
     * 通知HFP状态
     */
    public static void notifyHfpStatus(BluetoothDevice device, int status, OnBtAssistantCallback listener) {
        // Reached from DeviceEventCallbackTask code 2.
        dispatchHfpStatus(device, status, listener);
    }

    /**
     * 通知蓝牙适配器状态
     */
    public static void notifyAdapterStatus(boolean enabled, boolean temporary, OnBtAssistantCallback listener) {
        // Reached from StatusCallbackTask code 1.
        dispatchAdapterStatus(enabled, temporary, listener);
    }

    /**
     * 通知设备发现状态
     */
    public static void notifyDiscoveryStatus(boolean started, boolean temporary, OnBtAssistantCallback listener) {
        dispatchDiscoveryStatus(started, temporary, listener);
    }

    /**
     * 通知发现设备
     */
    public static void notifyDiscovery(BluetoothDevice device, BleScanMessage message, OnBtAssistantCallback listener) {
        // Reached from ScanResultCallbackTask code 0.
        dispatchDiscovery(device, message, listener);
    }

    /**
     * 通知A2DP状态
     */
    public static void notifyA2dpStatus(BluetoothDevice device, int status, OnBtAssistantCallback listener) {
        dispatchA2dpStatus(device, status, listener);
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
        // Code 0 makes the task call notifyA2dpStatus here. Codes 3 to 6 of the same task cast to
        // IBluetoothCallback instead.
        callbackEvent(new DeviceEventCallbackTask(device, status, 0));
    }

    public void onAdapterStatus(boolean enabled, boolean temporary) {
        // StatusCallbackTask takes its code as the first argument, while the device tasks take it
        // last. Here 1 selects adapter status.
        callbackEvent(new StatusCallbackTask(1, enabled, temporary));
    }

    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        callbackEvent(new DeviceEventCallbackTask(device, status, 1));
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
        // Code 0 keeps the result on this class. Any other code casts the listener to
        // IBluetoothCallback.
        callbackEvent(new ScanResultCallbackTask(device, message, 0));
    }

    public void onDiscoveryStatus(boolean started, boolean temporary) {
        // Code 0 selects discovery status. StatusCallbackTask codes 2 and above go to
        // IBluetoothCallback.
        callbackEvent(new StatusCallbackTask(0, started, temporary));
    }

    public void onHfpStatus(BluetoothDevice device, int status) {
        // Code 2 routes to notifyHfpStatus.
        callbackEvent(new DeviceEventCallbackTask(device, status, 2));
    }
}
