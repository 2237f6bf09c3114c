/*
 * Runs one firmware upgrade against a single BLE device. start checks the file and the adapter,
 * configures a JlOtaEngine and starts a BLE connection; the connect listener arms a ready timeout
 * and tells the gate, which calls startOtaIfNeeded once the device is ready. SDK upgrade callbacks
 * become state/progress maps that are posted to eventEmitter on the main looper. The shared
 * finished flag lets the first terminal path win: fail, finishCompleted, cancel and onCancelOTA
 * return early once it is set. Terminal paths schedule cleanup, which unregisters callbacks,
 * releases the engine and disconnects. Incoming BLE chunks are split into RCSP frames that feed
 * the diagnostics attached to failures.
 */
package com.calvirix.jl_ota

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.jieli.jl_bt_ota.constant.BluetoothConstant
import com.jieli.jl_bt_ota.constant.StateCode
import com.jieli.jl_bt_ota.impl.bt.BluetoothAssistant
import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_bt_ota.model.ble.BleConnectParam
import com.jieli.jl_bt_ota.model.response.TargetInfoResponse
import java.io.File

/**
 * 单设备 OTA 会话，流程：connectBLEDevice -> onBtDeviceConnection -> 等 RCSP init -> startOTA。
 *
 * 生命周期：start 建连接；init 成功后开始 OTA；完成、失败或取消后 200 ms 清理资源。
 * 进度日志仅在状态切换或每 5% 输出一次；FW-block 请求帧日志已抽样输出。
 */
class JlOtaSession(context: Context, private val eventEmitter: (Map<String, Any?>) -> Unit) {
    private val appContext = context.applicationContext
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The gate gets startOtaIfNeeded as its start action, and its state decides whether each
     * timeout still fires.
     */
    internal val gate = JlOtaStartGate(
        { startOtaIfNeeded() },
        SessionPairCallback(this, 0)
    )

    private var assistant: BluetoothAssistant? = null
    private var engine: JlOtaEngine? = null
    private var listener: JlBleListener? = null
    private var device: BluetoothDevice? = null
    private var firmwarePath: String? = null
    /**
     * Set by whichever of completion, cancel, SDK cancel, failure or dispose happens first;
     * callbacks that arrive later are logged and ignored.
     */
    private var finished = false
    private var startedOta = false
    /**
     * Last overall progress in 0..1. emitState reuses it, so state-only events still carry the
     * most recent value.
     */
    private var lastProgress = 0.0
    /**
     * Index (0..20) of the 5% bucket that was last logged. The initial -1 makes sure the first
     * event is logged.
     */
    private var lastLoggedBucket = -1
    private var lastLoggedState: String? = null
    private var lastProgressType: Int? = null
    // Maps multi-stage SDK progress onto one 0..1 value.
    private var progressTracker: JlOtaProgressTracker? = null
    /**
     * Set when the gate accepts a connection. The RCSP callback and startOtaIfNeeded use it to log
     * how long readiness took.
     */
    internal var readyStartedAt = 0L
    private var startedOtaAt = 0L
    private var lastDeviceFrame: String? = null
    private var lastDeviceFrameAt = 0L
    /**
     * Hash and time of the previous raw frame. recordDeviceFrame uses them to drop repeats that
     * arrive within FRAME_DEDUPE_MS.
     */
    private var lastRawFrameHash = 0
    private var lastRawFrameAt = 0L
    private var deviceFrameCount = 0
    private var blockRequestCount = 0
    private var capabilitySummary: String? = null
    private var deviceInfo: TargetInfoResponse? = null
    /**
     * Written on the main looper by the RCSP callback, so that a later failed init can be mapped
     * to a specific error code.
     */
    internal var lastRcspError: BaseError? = null
    private val framer = JlRcspFramer()

    private val connectTimeout = SessionAction(this, 0)
    /**
     * Fails the session only when it is not finished and the gate still reports IDLE.
     */
    private fun onConnectTimeout() {
        if (!finished && gate.state == JlOtaStartGate.State.IDLE) {
            JlOtaLog.e("Session", "连接超时：${CONNECT_TIMEOUT_MS}ms 内未收到连接成功回调")
            fail("CONNECT_TIMEOUT", "connect timeout")
        }
    }

    private val readyTimeout = SessionAction(this, 1)
    /**
     * Reports the timeout through the gate as CMD_TIMEOUT instead of calling fail directly, and
     * only while the gate is waiting.
     */
    private fun onReadyTimeout() {
        if (!finished && gate.isWaiting()) {
            JlOtaLog.e("Session", "设备准备超时：${READY_TIMEOUT_MS}ms 内未完成认证/设备信息同步")
            gate.onFailure("CMD_TIMEOUT", "device rcsp init timeout")
        }
    }

    private val btCallback = object : BtEventCallback() {
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            JlOtaLog.d(
                "Session",
                "连接回调 ${describeDevice(device)} status=$status(${StateCode.printConnectionState(status)})"
            )
        }

        override fun onError(baseError: BaseError?) {
            JlOtaLog.e("Session", "蓝牙回调错误 ${describeError(baseError)}")
            // fail ignores this when the session has already finished, so a Bluetooth error that
            // follows cancel or completion produces no error event.
            fail(JlOtaErrorMapper.fromBaseError(baseError), baseError?.toString())
        }
    }

    private val rcspCallback = JlOtaSessionRcspCallback(this)

    private val upgradeCallback = object : IUpgradeCallback {
        override fun onStartOTA() {
            JlOtaLog.d("Session", "SDK 回调 onStartOTA")
            emitState("transferring", detail = capabilitySummary?.let { "caps: $it" })
        }

        override fun onProgress(type: Int, progress: Float) {
            if (lastProgressType != type) {
                lastProgressType = type
                JlOtaLog.d("Session", "进度阶段变化 type=$type 当前进度=${progress}%")
            }
            // progressTracker stays null until startOtaIfNeeded runs; until then the static mapper
            // converts the stage progress.
            lastProgress = progressTracker?.onProgress(type, progress)
                ?: JlOtaProgressMapper.overall(type, progress, true)
            emitProgress("transferring", lastProgress)
        }

        override fun onStopOTA() {
            JlOtaLog.d("Session", "SDK 回调 onStopOTA")
            // The SDK's stop callback is treated as a successful completion.
            finishCompleted()
        }

        override fun onCancelOTA() {
            if (finished) {
                JlOtaLog.w("Session", "已结束，忽略 SDK 的 onCancelOTA")
                return
            }
            JlOtaLog.d("Session", "SDK 回调 onCancelOTA")
            // The flag is set here directly rather than through cancel, so engine.cancelOTA is not
            // called again from inside the SDK's own cancel callback.
            finished = true
            emitState("cancelled")
            scheduleCleanup()
        }

        override fun onNeedReconnect(address: String?, isNewReconnectWay: Boolean) {
            JlOtaLog.d(
                "Session",
                "SDK 回调 onNeedReconnect addr=$address isNewReconnectWay=$isNewReconnectWay"
            )
            // While the SDK reconnects, the last progress is reported unchanged.
            emitProgress("reconnecting", lastProgress)
        }

        override fun onError(baseError: BaseError?) {
            JlOtaLog.e("Session", "SDK 升级错误 ${describeError(baseError)}")
            fail(JlOtaErrorMapper.fromBaseError(baseError), baseError?.toString())
        }
    }

    /**
     * Setup failures (INVALID_FILE, BLUETOOTH_OFF, an unparseable address, CONNECT_FAILED) are
     * returned through result. result(null) only means the connection attempt started; everything
     * after that arrives as events.
     */
    fun start(deviceId: String, path: String, result: (Throwable?) -> Unit) {
        JlOtaLog.d("Session", "开始会话 deviceId=$deviceId firmwarePath=$path")
        val firmwareFile = File(path)
        // Rejects a path that is missing, is a directory, or points to an empty file.
        if (!firmwareFile.isFile || firmwareFile.length() <= 0L) {
            JlOtaLog.e(
                "Session",
                "固件文件无效 path=$path exists=${firmwareFile.exists()} isFile=${firmwareFile.isFile} size=${firmwareFile.length()}"
            )
            result(IllegalArgumentException("INVALID_FILE"))
            return
        }
        JlOtaLog.d("Session", "固件文件就绪 size=${firmwareFile.length()}")

        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled) {
            JlOtaLog.e("Session", "蓝牙不可用 adapter=${adapter != null} enabled=${adapter?.isEnabled}")
            result(IllegalStateException("BLUETOOTH_OFF"))
            return
        }

        val remoteDevice = try {
            adapter.getRemoteDevice(deviceId)
        } catch (error: IllegalArgumentException) {
            JlOtaLog.e("Session", "deviceId 无法解析为蓝牙设备: $deviceId", error)
            result(error)
            return
        }
        JlOtaLog.d("Session", "目标设备 ${describeDevice(remoteDevice)}")
        this.firmwarePath = path
        this.device = remoteDevice

        // BluetoothAssistant is a process-wide singleton and is initialised only once, with the
        // application context.
        if (!BluetoothAssistant.isInit()) {
            BluetoothAssistant.init(appContext)
            JlOtaLog.d("Session", "已初始化蓝牙助手")
        }

        val currentAssistant = BluetoothAssistant.getInstance()
        // SDK callbacks are delivered on the main looper.
        BluetoothConstant.IS_CALLBACK_IN_MAIN = true
        assistant = currentAssistant
        listener = JlBleListener(
            { connected: BluetoothDevice ->
                JlOtaLog.d("Session", "BLE 已连接 ${describeDevice(connected)}")
                // The connect timeout is cleared as soon as any connection arrives, including one
                // the gate declines.
                mainHandler.removeCallbacks(connectTimeout)
                if (gate.onConnected()) {
                    readyStartedAt = SystemClock.elapsedRealtime()
                    // Removing before posting keeps at most one ready timeout pending when the
                    // connect callback fires more than once.
                    mainHandler.removeCallbacks(readyTimeout)
                    mainHandler.postDelayed(readyTimeout, READY_TIMEOUT_MS)
                    JlOtaLog.d("Session", "等待设备认证与设备信息同步，完成后再开始 OTA")
                    emitState("authenticating")
                }
                // The engine is told about every connection, whatever the gate decided, so the SDK
                // can carry on with its RCSP init.
                engine?.onBtDeviceConnection(connected, StateCode.CONNECTION_OK)
            },
            {
                JlOtaLog.d("Session", "BLE 连接已断开，等待 SDK 回连或上报错误")
            },
            SessionPairCallback(this, 1),
            SessionTripleCallback(0, this)
        )
        currentAssistant.addOnBtBleListener(listener)

        val currentEngine = JlOtaEngine(appContext, currentAssistant)
        engine = currentEngine
        currentEngine.addOnRcspCallback(rcspCallback)
        // Device authentication is on and the engine-level reconnect is off. The BLE connect
        // parameters still reconnect and request an MTU of 500 at the BLE layer.
        val configure = BluetoothOTAConfigure.createDefault()
            // PREFER_BLE
            .setPriority(0)
            .setUseAuthDevice(true)
            .setBleIntervalMs(500)
            .setTimeoutMs(3000)
            .setMtu(500)
            .setNeedChangeMtu(false)
            .setUseReconnect(false)
            .setBleConnectParam(
                BleConnectParam(CONNECT_TIMEOUT_MS)
                    .setReconnect(true)
                    .setNeedChangeBleMtu(true)
                    .setRequestMtu(500)
            )
            .also { it.setFirmwareFilePath(path) }
        currentEngine.configure(configure)
        currentEngine.registerBluetoothCallback(btCallback)
        JlOtaLog.d(
            "Session",
            "OTA 配置 priority=PREFER_BLE intervalMs=500 timeoutMs=3000 mtu=500 reconnect=true connectTimeoutMs=15000"
        )
        emitState("connecting")
        // If no connection arrives within CONNECT_TIMEOUT_MS (15 s) while the gate is IDLE, the
        // session fails with CONNECT_TIMEOUT.
        mainHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS)

        JlOtaLog.d("Session", "发起 BLE 连接")
        val connecting = currentAssistant.connectBLEDevice(remoteDevice, configure.bleConnectParam)
        if (!connecting) {
            JlOtaLog.e("Session", "BLE 连接启动失败 connectBLEDevice 返回 false")
            result(IllegalStateException("CONNECT_FAILED"))
            return
        }
        JlOtaLog.d("Session", "BLE 连接已启动，等待连接回调")
        result(null)
    }

    /**
     * Sets finished before engine.cancelOTA, so any onCancelOTA or onError that the cancel
     * triggers is ignored. Cleanup waits CLEANUP_DELAY_MS, which lets the posted cancelled event
     * be dispatched first.
     */
    fun cancel() {
        if (finished) {
            JlOtaLog.w("Session", "已结束，忽略取消请求")
            return
        }
        JlOtaLog.d("Session", "取消升级 startedOta=$startedOta lastProgress=$lastProgress")
        finished = true
        gate.close()
        runCatching { engine?.cancelOTA() }
        emitState("cancelled")
        scheduleCleanup()
    }

    /**
     * Unlike cancel, dispose emits no event and cleans up right away instead of waiting.
     */
    fun dispose() {
        if (finished) {
            JlOtaLog.d("Session", "已结束，直接释放资源")
            cleanup()
            return
        }
        JlOtaLog.d("Session", "释放会话 startedOta=$startedOta lastProgress=$lastProgress")
        finished = true
        gate.close()
        runCatching { engine?.cancelOTA() }
        cleanup()
    }

    /**
     * Runs at most once per session and never after finishing. Both timeouts are cleared before
     * the progress tracker is built from the device info.
     */
    private fun startOtaIfNeeded() {
        if (startedOta || finished) {
            JlOtaLog.d("Session", "跳过 startOTA startedOta=$startedOta finished=$finished")
            return
        }
        val currentEngine = engine ?: run {
            JlOtaLog.e("Session", "无法开始 OTA：engine 为空")
            return
        }
        val path = firmwarePath ?: run {
            JlOtaLog.e("Session", "无法开始 OTA：firmwarePath 为空")
            return
        }
        startedOta = true
        startedOtaAt = SystemClock.elapsedRealtime()
        mainHandler.removeCallbacks(connectTimeout)
        mainHandler.removeCallbacks(readyTimeout)

        // If getDeviceInfo throws, deviceInfo becomes null: the capabilities read as unknown and
        // the bootloader stage is still tracked.
        deviceInfo = device?.let { runCatching { currentEngine.getDeviceInfo(it) }.getOrNull() }
        capabilitySummary = describeCapabilities(deviceInfo)
        // A bootloader stage is assumed unless the device info shows it is not needed
        // or is covered by reuse-space OTA with expand mode 3.
        val trackBootLoaderStage = deviceInfo?.let {
            // For example, needBootLoader=true with reuseSpaceOTA=true and expandMode=3 gives
            // false. The same device with expandMode=2 gives true.
            it.isNeedBootLoader && !(it.isSupportReuseSpaceOTA && it.expandMode == 3)
        } ?: true
        progressTracker = JlOtaProgressTracker(trackBootLoaderStage)
        JlOtaLog.d(
            "Session",
            "设备已就绪，开始 OTA firmwarePath=$path readyElapsedMs=${startedOtaAt - readyStartedAt}"
        )
        JlOtaLog.d("Session", "设备 OTA 能力 $capabilitySummary")
        // The firmware path is set again on the live bluetoothOption right before the upgrade
        // starts, on top of the one given at configure time.
        currentEngine.bluetoothOption.setFirmwareFilePath(path)
        currentEngine.startOTA(upgradeCallback)
    }

    internal fun describeError(e: BaseError?): String {
        if (e == null) return "BaseError=null"
        return "code=${e.code} subCode=${e.subCode} message=${e.message} raw=$e"
    }

    internal fun describeDevice(device: BluetoothDevice?): String {
        if (device == null) return "device=null"
        val address = runCatching { device.address }.getOrNull()
        val name = runCatching { device.name }.getOrNull()
        return "device=${address ?: "-"} name=${name ?: "-"}"
    }

    /**
     * Clamps the progress to 0..1 and logs only when the state or the 5% bucket changes; the event
     * itself is emitted on every call. For example, 0.37 falls in bucket 7 and 0.40 in bucket 8.
     */
    private fun emitProgress(state: String, progress: Double, detail: String? = null) {
        val clamped = progress.coerceIn(0.0, 1.0)
        val bucket = (clamped * 20).toInt()
        if (state != lastLoggedState || bucket != lastLoggedBucket) {
            lastLoggedState = state
            lastLoggedBucket = bucket
            JlOtaLog.d("Session", "上报状态 state=$state progress=$clamped")
        }
        val payload = mutableMapOf<String, Any?>(
            "state" to state,
            "progress" to clamped
        )
        if (detail != null) {
            payload["detail"] = detail
        }
        emitEvent(payload)
    }

    private fun emitState(state: String, detail: String? = null) {
        emitProgress(state, lastProgress, detail)
    }

    /**
     * Events are posted to the main looper. An exception thrown by eventEmitter is caught and
     * logged, so it cannot break the handler.
     */
    private fun emitEvent(payload: Map<String, Any?>) {
        mainHandler.post {
            runCatching {
                eventEmitter(payload)
            }.onFailure { error ->
                JlOtaLog.e("Session", "上报事件失败 event=$payload", error)
            }
        }
    }

    /**
     * The error event's detail joins the detail and the diagnostic with " | ". If both are null,
     * detail is an empty string.
     */
    private fun fail(code: String, detail: String?) {
        if (finished) {
            JlOtaLog.w("Session", "已结束，忽略失败上报 code=$code detail=$detail")
            return
        }
        // The diagnostic is null until the OTA has started, so failures during connecting or
        // authentication carry no diagnostic.
        val diagnostic = buildDiagnostic(code)
        if (diagnostic != null) {
            JlOtaLog.w("Session", "失败诊断 | $diagnostic")
        }
        JlOtaLog.e(
            "Session",
            "升级失败 code=$code detail=$detail startedOta=$startedOta lastProgress=$lastProgress"
        )
        finished = true
        mainHandler.removeCallbacks(readyTimeout)
        gate.close()
        val payloadDetail = listOfNotNull(detail, diagnostic).joinToString(" | ")
        emitEvent(
            mapOf(
                "state" to "error",
                "progress" to lastProgress,
                "code" to code,
                "detail" to payloadDetail
            )
        )
        scheduleCleanup()
    }

    private fun finishCompleted() {
        if (finished) return
        JlOtaLog.d("Session", "OTA 完成 lastProgress=$lastProgress")
        finished = true
        // The tracker records completion in lastProgress, while the completed event always reports
        // exactly 1.0.
        lastProgress = progressTracker?.complete() ?: 1.0
        emitProgress("completed", 1.0)
        scheduleCleanup()
    }

    /**
     * Every teardown call is wrapped in runCatching, so one step that throws does not skip the
     * others. A second call finds the references null and only removes timeouts and closes the
     * gate.
     */
    private fun cleanup() {
        JlOtaLog.d("Session", "清理会话")
        mainHandler.removeCallbacks(connectTimeout)
        mainHandler.removeCallbacks(readyTimeout)
        gate.close()
        runCatching { engine?.removeRcspCallback(rcspCallback) }
        runCatching { engine?.unregisterBluetoothCallback(btCallback) }
        runCatching { engine?.release() }
        engine = null
        // The assistant is captured locally because its field is cleared below, after the listener
        // is removed and the device disconnected.
        val currentAssistant = assistant
        listener?.let { currentListener ->
            runCatching { currentAssistant?.removeOnBtBleListener(currentListener) }
        }
        listener = null
        device?.let { currentDevice ->
            runCatching { currentAssistant?.disconnectBLEDevice(currentDevice) }
        }
        device = null
        assistant = null
        firmwarePath = null
        JlOtaLog.d("Session", "会话已清理")
    }

    private fun scheduleCleanup() {
        // Posts a fresh SessionAction on each call, so removeCallbacks on the timeout actions
        // never cancels a pending cleanup.
        mainHandler.postDelayed(SessionAction(this, 2), CLEANUP_DELAY_MS)
    }

    private fun recordDeviceFrame(data: ByteArray) {
        // The framer may yield several complete RCSP frames per chunk; track each of them.
        for (frame in framer.append(data)) {
            val now = SystemClock.elapsedRealtime()
            val contentHash = frame.contentHashCode()
            lastDeviceFrame = JlRcspFrame.INSTANCE.describe(frame)
            lastDeviceFrameAt = now
            val duplicateFrame =
                contentHash == lastRawFrameHash && now - lastRawFrameAt < FRAME_DEDUPE_MS
            lastRawFrameHash = contentHash
            lastRawFrameAt = now
            if (duplicateFrame) {
                // Identical frame repeated within FRAME_DEDUPE_MS is not counted or logged.
                continue
            }
            deviceFrameCount += 1
            // Log only the first BLOCK_REQUEST_LOG_HEAD firmware-block requests, then one in
            // every BLOCK_REQUEST_LOG_EVERY.
            if (JlRcspFrame.INSTANCE.isFwBlockRequest(frame)) {
                blockRequestCount += 1
                // Block requests 1, 2 and 3 are logged, 4 through 99 are skipped, then 100, 200
                // and so on are logged.
                if (blockRequestCount > BLOCK_REQUEST_LOG_HEAD &&
                    blockRequestCount % BLOCK_REQUEST_LOG_EVERY != 0
                ) {
                    continue
                }
            }
            JlOtaLog.d("Ble", "设备帧 #$deviceFrameCount $lastDeviceFrame size=${frame.size}")
        }
    }

    private fun buildDiagnostic(code: String): String? {
        if (!startedOta) return null
        val now = SystemClock.elapsedRealtime()
        // otaAge and frameAge fall back to 0 ms and "无" when their timestamps were never set.
        val otaAge = if (startedOtaAt > 0) now - startedOtaAt else 0L
        val frameAge =
            if (lastDeviceFrameAt > 0) "${now - lastDeviceFrameAt}ms前" else "无"
        val parts = mutableListOf(
            "state=${lastLoggedState ?: "-"}",
            "otaElapsedMs=$otaAge",
            "deviceFrames=$deviceFrameCount",
            "lastDeviceFrame=${lastDeviceFrame ?: "无"}($frameAge)",
            "caps=${capabilitySummary ?: "未知"}"
        )
        val info = deviceInfo
        // This hint is added only for CMD_TIMEOUT on a device that has a single backup and needs a
        // bootloader.
        if (code == "CMD_TIMEOUT" && info != null && !info.isSupportDoubleBackup && info.isNeedBootLoader) {
            parts.add("hint=单备份+需要接收loader：SDK 在 E2 后等待设备主动下发 E8/E5，设备未发起")
        }
        return parts.joinToString(", ")
    }

    private fun describeCapabilities(info: TargetInfoResponse?): String {
        if (info == null) return "未知（未同步到设备信息）"
        return "protocol=${info.protocolVersion ?: "-"}, fwVersion=${info.versionName ?: "-"}, " +
            "sdkType=${info.sdkType}, doubleBackup=${info.isSupportDoubleBackup}, " +
            "needBootLoader=${info.isNeedBootLoader}, singleBackupOtaWay=${info.singleBackupOtaWay}, " +
            "reuseSpaceOTA=${info.isSupportReuseSpaceOTA}, expandMode=${info.expandMode}, " +
            "sendMtu=${info.sendMtu}, receiveMtu=${info.receiveMtu}, " +
            "edrProfile=0x${Integer.toHexString(info.edrProfile).uppercase()}, edrStatus=${info.edrStatus}"
    }

    /**
     * Timing constants are in milliseconds. The logging constants control the sampling of block
     * requests in recordDeviceFrame.
     */
    internal companion object {
        private const val CONNECT_TIMEOUT_MS = 15_000L
        private const val READY_TIMEOUT_MS = 20_000L
        private const val CLEANUP_DELAY_MS = 200L
        private const val FRAME_DEDUPE_MS = 30L
        private const val BLOCK_REQUEST_LOG_HEAD = 3
        private const val BLOCK_REQUEST_LOG_EVERY = 100

        // Entry points of SessionAction, SessionPairCallback and SessionTripleCallback, which the
        // session hands to its handler, gate and BLE listener in place of lambdas.
        @JvmStatic fun runConnectTimeout(session: JlOtaSession) = session.onConnectTimeout()
        @JvmStatic fun runReadyTimeout(session: JlOtaSession) = session.onReadyTimeout()
        @JvmStatic fun runCleanup(session: JlOtaSession) = session.cleanup()
        @JvmStatic fun handleError(session: JlOtaSession, code: String, detail: String?): Any =
            session.fail(code, detail)
        @JvmStatic fun handleBleData(session: JlOtaSession, device: BluetoothDevice, data: ByteArray): Any =
            session.recordDeviceFrame(data)
        @JvmStatic fun handleMtuChanged(session: JlOtaSession, gatt: BluetoothGatt, mtu: Int, status: Int): Any =
            session.engine?.onMtuChanged(gatt, mtu, status) ?: Unit
    }
}
