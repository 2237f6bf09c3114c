/*
 * Forwards each Bluetooth action that BluetoothOTAManager requests (connect, disconnect, report
 * the connected device and its GATT, write a packet) to the injected BluetoothAssistant. The
 * connected device is whatever assistant.usingBleDevice reports, and getConnectedBluetoothGatt
 * builds on that value. Failures show up as log lines, as a false return from sendDataToDevice,
 * or, for a rejected connect request, as a connection-failed callback to the manager.
 */
package com.calvirix.jl_ota

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

import com.jieli.jl_bt_ota.constant.BluetoothConstant
import com.jieli.jl_bt_ota.constant.StateCode
import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import com.jieli.jl_bt_ota.impl.bt.BluetoothAssistant
import com.jieli.jl_bt_ota.model.ble.BleConnectParam
import com.jieli.jl_bt_ota.model.ble.BleSendParam

/**
 * SDK 的蓝牙接线层。
 *
 * 继承 BluetoothOTAManager，把连接、断开、查询和写数据等蓝牙动作全部交给 `BluetoothAssistant` 执行。
 */
internal class JlOtaEngine(
    context: Context,
    private val assistant: BluetoothAssistant,
) : BluetoothOTAManager(context) {

    /**
     * A null device returns with only a warning and no callback; otherwise only a false return
     * from connectBLEDevice is reported here, and a true return leaves the outcome to later
     * connection reports.
     */
    override fun connectBluetoothDevice(device: BluetoothDevice?) {
        if (device == null) {
            JlOtaLog.w("Engine", "SDK 请求连接，但设备为空")
            return
        }
        JlOtaLog.d("Engine", "SDK 请求连接设备 ${device.address}")
        // The request passes CONNECT_TIMEOUT_MS (10_000) with reconnect enabled.
        val result = assistant.connectBLEDevice(
            device,
            BleConnectParam(CONNECT_TIMEOUT_MS).setReconnect(true)
        )
        if (!result) {
            // 连接请求失败时立即以状态 2 通知 SDK。
            JlOtaLog.e("Engine", "SDK 请求连接失败 device=${device.address}")
            onBtDeviceConnection(device, StateCode.CONNECTION_FAILED)
        }
    }

    /**
     * A null device is ignored without logging.
     */
    override fun disconnectBluetoothDevice(device: BluetoothDevice?) {
        if (device == null) return
        JlOtaLog.d("Engine", "SDK 请求断开设备 ${device.address}")
        assistant.disconnectBLEDevice(device)
    }

    /**
     * Returns null when the assistant has no device in use; otherwise it returns the assistant's
     * GATT for that device.
     */
    override fun getConnectedBluetoothGatt(): BluetoothGatt? {
        val device = getConnectedDevice() ?: return null
        return assistant.getDeviceGatt(device)
    }

    override fun getConnectedDevice(): BluetoothDevice? = assistant.usingBleDevice

    /**
     * A missing device or null or empty data returns false before any write, and the log records
     * only whether a device was present and the byte count.
     */
    override fun sendDataToDevice(device: BluetoothDevice?, data: ByteArray?): Boolean {
        if (device == null || data == null || data.isEmpty()) {
            JlOtaLog.w("Engine", "跳过发送 device=${device != null} bytes=${data?.size ?: 0}")
            return false
        }
        // Every packet goes to the fixed service and write UUIDs without response, with
        // WRITE_RETRY_LIMIT (3) handed to the assistant.
        val result = assistant.writeBleData(
            BleSendParam(
                device,
                BluetoothConstant.UUID_SERVICE,
                BluetoothConstant.UUID_WRITE,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
                data,
                WRITE_RETRY_LIMIT,
                null
            )
        )
        if (!result) {
            JlOtaLog.w("Engine", "BLE 写入失败 size=${data.size}")
        }
        return result
    }

    companion object {
        private const val CONNECT_TIMEOUT_MS = 10_000L
        private const val WRITE_RETRY_LIMIT = 3
    }
}
