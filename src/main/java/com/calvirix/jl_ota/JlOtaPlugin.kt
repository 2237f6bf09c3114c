/*
 * Bridges two Flutter channels to at most one JlOtaSession. onMethodCall dispatches startOta,
 * cancelOta and dispose; startOta replaces any existing session and answers Dart only when the
 * session's start callback fires. Session events reach emit, which posts them to the event sink on
 * the main looper, or queues up to 32 while nobody listens, until onListen flushes them.
 * onAttachedToEngine must run before any call because it sets the lateinit context and channels.
 */
package com.calvirix.jl_ota

import android.content.Context
import android.os.Handler
import android.os.Looper

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Android 端 Flutter 插件入口。
 *
 * 这里不直接碰 SDK，只负责：
 * - 把 Dart 层的 jl_ota 通道请求桥接到具体 JL_OTA 会话；
 * - 管理两个通道的生命周期；
 * - 把会话事件推回 Flutter。
 */
class JlOtaPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

  // 在插件附着时注入，用于实例化 Android 端桥对象。
  private lateinit var context: Context
  private lateinit var methodChannel: MethodChannel
  private lateinit var eventChannel: EventChannel
  // 同一时间只保留一个会话。
  private var session: JlOtaSession? = null
  // Flutter 端可能未及时订阅事件通道，这里先缓存后补。
  private var eventSink: EventChannel.EventSink? = null
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * FIFO of events held while no sink exists; the oldest entry is dropped first once
   * MAX_PENDING_EVENTS is reached.
   */
  private val pendingEvents = ArrayList<Map<String, Any?>>()

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = binding.applicationContext
    methodChannel = MethodChannel(binding.binaryMessenger, METHOD_CHANNEL)
    eventChannel = EventChannel(binding.binaryMessenger, EVENT_CHANNEL)
    methodChannel.setMethodCallHandler(this)
    eventChannel.setStreamHandler(this)
    JlOtaLog.d("Plugin", "已附加到 Flutter 引擎")
  }

  /**
   * Handlers are cleared before the session is disposed, and any queued events are discarded
   * rather than delivered.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    JlOtaLog.d("Plugin", "已从 Flutter 引擎分离，释放会话")
    methodChannel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
    session?.dispose()
    session = null
    eventSink = null
    pendingEvents.clear()
  }

  /**
   * Queued events are flushed in arrival order directly on this call, not through mainHandler; a
   * null sink leaves the queue in place.
   */
  override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
    eventSink = sink
    JlOtaLog.d("Plugin", "事件通道已监听，待补发事件=${pendingEvents.size}")
    if (sink != null && pendingEvents.isNotEmpty()) {
      // 监听建立后补发暂存的事件。
      pendingEvents.forEach { sink.success(it) }
      pendingEvents.clear()
    }
  }

  /**
   * With the sink cleared, emit goes back to queuing.
   */
  override fun onCancel(arguments: Any?) {
    JlOtaLog.d("Plugin", "事件通道已取消监听")
    eventSink = null
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    JlOtaLog.d("Plugin", "收到方法调用 ${call.method}")
    when (call.method) {
      "startOta" -> handleStart(call, result)
      "cancelOta" -> {
        JlOtaLog.d("Plugin", "取消升级，当前会话=${session != null}")
        // Cancel keeps the session stored, so only dispose or a new startOta releases it; both
        // cancelOta and dispose succeed even when no session exists.
        session?.cancel()
        result.success(null)
      }
      "dispose" -> {
        JlOtaLog.d("Plugin", "释放会话，当前会话=${session != null}")
        session?.dispose()
        session = null
        result.success(null)
      }
      else -> result.notImplemented()
    }
  }

  private fun handleStart(call: MethodCall, result: MethodChannel.Result) {
    val deviceId = call.argument<String>("deviceId")
    val imagePath = call.argument<String>("firmwarePath")
    JlOtaLog.d("Plugin", "startOta deviceId=$deviceId firmwarePath=$imagePath")
    // The check runs before the old session is touched, so an empty deviceId, for example, returns
    // INVALID_ARGUMENT and leaves any running session alive.
    if (deviceId.isNullOrEmpty() || imagePath.isNullOrEmpty()) {
      JlOtaLog.e(
        "Plugin",
        "startOta 参数缺失 deviceId=${deviceId ?: "null"} firmwarePath=${imagePath ?: "null"}"
      )
      result.error("INVALID_ARGUMENT", "deviceId and firmwarePath are required", null)
      return
    }
    // The previous session is disposed before the new one is built, so two sessions never coexist.
    session?.dispose()
    session = null

    // The new session is stored before start, so a later startOta, dispose or detach reaches it
    // while its start is pending; a failed start drops it again.
    val newSession = JlOtaSession(context, ::emit)
    session = newSession
    newSession.start(deviceId, imagePath) { error ->
      if (error == null) {
        JlOtaLog.d("Plugin", "会话已启动")
        result.success(null)
      } else {
        JlOtaLog.e("Plugin", "会话启动失败: ${error.message}", error)
        // The identity check keeps a newer session stored by a later startOta; only this failed
        // one is disposed. The error code is the message, falling back to SDK_ERROR.
        if (session === newSession) session = null
        newSession.dispose()
        result.error(error.message ?: "SDK_ERROR", error.message ?: error.toString(), null)
      }
    }
  }

  private fun emit(event: Map<String, Any?>) {
    // 若事件通道未到位，先缓存，避免消息丢失。
    val sink = eventSink
    if (sink == null) {
      // Example: with 32 queued, a 33rd event removes index 0 and then appends, so the queue stays
      // at 32.
      if (pendingEvents.size >= MAX_PENDING_EVENTS) {
        val dropped = pendingEvents.removeAt(0)
        JlOtaLog.w("Plugin", "事件队列已满，丢弃最早事件 $dropped")
      }
      pendingEvents.add(event)
      JlOtaLog.d("Plugin", "事件通道未就绪，暂存事件 $event")
      return
    }
    // The sink is captured before posting, so a post made just before onCancel still delivers to
    // the old sink.
    mainHandler.post {
      // 在主线程回调 EventSink。
      sink.success(event)
    }
  }

  companion object {
    /**
     * Channel names must match the ones the Dart side opens, or calls and events never connect.
     */
    private const val METHOD_CHANNEL = "com.calvirix.pindoudou/jl_ota"
    private const val EVENT_CHANNEL = "com.calvirix.pindoudou/jl_ota/events"
    private const val MAX_PENDING_EVENTS = 32
  }
}
