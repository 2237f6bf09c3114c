/*
 * Runs the whole OTA plugin on Robolectric. Calls enter through the method channel on an
 * in-process messenger, events return on the event channel, and a scripted BLE device answers on
 * Robolectric's shadow GATT while the vendor SDK drives the upgrade. All timing comes from the
 * main looper, which only moves inside advance, so connections, block writes and timeouts happen
 * at exact, repeatable milliseconds. The later tests call the SDK's callback manager, tasks and
 * GATT handler directly, with a recording proxy or listener, to check that each event reaches the
 * right listener method.
 */
package com.calvirix.jl_ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.os.Handler;

import app.ble.callback.GattEventHandler;
import android.os.Looper;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.jieli.jl_bt_ota.impl.bt.BluetoothAssistant;
import com.jieli.jl_bt_ota.interfaces.bt.*;
import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.tool.callback.*;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLog;

/** The plugin through the channel and the SDK stand-in on Robolectric's GATT, then the SDK's callback classes. */
@RunWith(RobolectricTestRunner.class)
public class JlOtaTest {
    /**
     * Event channel name; setUp registers a handler on it so every event the plugin sends lands in
     * events.
     */
    private static final String EVENTS = "com.calvirix.pindoudou/jl_ota/events";
    private final InProcessMessenger dart = new InProcessMessenger();
    /**
     * Decoded event maps in arrival order; tests read their state, progress, code and detail keys.
     */
    private final List<Map<?, ?>> events = new ArrayList<>();
    /**
     * Calls heard by the recorder proxies and the ble listener, in order, compared whole against
     * expected lists.
     */
    private final List<String> heard = new ArrayList<>();
    private final Device device = new Device("00:11:22:AA:BB:CC");
    private final BluetoothDevice d = device.device;
    private File firmware;

    @Before
    public void setUp() throws Exception {
        // The plugin is attached to an engine binding whose messenger is dart's peer, so channel
        // traffic from dart reaches it.
        new JlOtaPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart.getPeer()));
        // Keeps the second element of each decoded event message as that event's map.
        dart.setMessageHandler(EVENTS, (message, reply) ->
                events.add((Map<?, ?>) ((List<?>) new StandardMessageCodec().decodeMessage(message)).get(1)));
        // Without an enabled adapter every start would be refused as BLUETOOTH_OFF, as
        // startOtaRefusals shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        firmware = File.createTempFile("fw-", ".bin");
        // 5000 zero bytes make ten full 497-byte blocks and a 30-byte tail.
        Files.write(firmware.toPath(), new byte[5000]);
    }

    @After
    public void tearDown() {
        call("dispose"); // the BLE layer outlives a test: its listener goes with the session
    }

    private void listen() {
        // Until listen is sent the plugin has no sink to emit to;
        // eventsBeforeListenAreReplayedUpTo32 shows what it keeps meanwhile.
        dart.send(EVENTS, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), null);
    }

    /**
     * Arguments come in key/value pairs, so an odd count throws. The reply is read as soon as
     * invokeMethod returns: "ok" on success, the error code on failure, and null when the method
     * is not implemented or no answer arrived in time.
     */
    private String call(String method, String... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) args.put(keyValues[k], keyValues[k + 1]);
        String[] reply = {null};
        new MethodChannel(dart, "com.calvirix.pindoudou/jl_ota").invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = "ok"; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() {}
        });
        return reply[0];
    }

    private String start(Device device) {
        return call("startOta", "deviceId", device.device.getAddress(), "firmwarePath", firmware.getPath());
    }

    /**
     * idleFor advances the main looper's clock and runs every task due in that span, delayed ones
     * included.
     */
    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The state of each event in order; error events carry "error" here, alongside their code.
     */
    private List<Object> states() {
        return events.stream().map(e -> e.get("state")).collect(Collectors.toList());
    }

    private Map<?, ?> last() {
        return events.get(events.size() - 1);
    }

    @Test
    public void startOtaUpgradesWithProgressFromTheFile() {
        listen();
        assertEquals("ok", start(device));
        // Ten seconds on the looper clock is enough for the whole 5000-byte upgrade to finish.
        advance(10_000);
        // 5000 bytes in blocks of 497 (MTU 500): eleven progress reports.
        assertEquals(List.of("connecting", "authenticating"), states().subList(0, 2));
        // One transferring state change plus one report per block: ceil(5000 / 497) = 11.
        assertEquals(1 + 11, Collections.frequency(states(), "transferring"));
        // Progress must never decrease from one event to the next.
        for (int k = 1; k < events.size(); k++) {
            assertTrue((double) events.get(k).get("progress") >= (double) events.get(k - 1).get("progress"));
        }
        assertEquals(Map.of("state", "completed", "progress", 1.0), last());
        // The last write is the tail block: 5000 − 10 × 497 = 30 bytes.
        assertEquals(5000 - 10 * 497, shadowOf(device.gatt()).getLatestWrittenBytes().length);
        // On completion the session closes its GATT.
        assertTrue(shadowOf(device.gatt()).isClosed());
    }

    @Test
    public void startOtaRefusals() throws Exception {
        String id = "deviceId", address = d.getAddress(), file = "firmwarePath", path = firmware.getPath();
        // The firmwarePath is missing.
        assertEquals("INVALID_ARGUMENT", call("startOta", id, address));
        // The deviceId is empty.
        assertEquals("INVALID_ARGUMENT", call("startOta", id, "", file, path));
        // The path names no file.
        assertEquals("INVALID_FILE", call("startOta", id, address, file, path + ".none"));
        // createTempFile with no content gives an empty file, which is refused like a missing one.
        assertEquals("INVALID_FILE", call("startOta", id, address, file, File.createTempFile("fw-", "").getPath()));
        assertTrue(call("startOta", id, "00:11:22", file, path).contains("not a valid Bluetooth address"));
        shadowOf(d).setShouldThrowSecurityExceptions(true); // no BLUETOOTH_CONNECT permission
        // The SecurityException thrown on connect comes back as a CONNECT_FAILED reply instead of
        // escaping the call.
        assertEquals("CONNECT_FAILED", start(device));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("BLUETOOTH_OFF", start(device));
    }

    @Test
    public void failuresGiveOneErrorEventThenCleanup() {
        listen();
        // Every connection attempt now reports status 133 with STATE_DISCONNECTED.
        device.accept = false;
        start(device);
        // The connect timeout is 15 s on the looper clock: at 14,999 ms only connecting has been
        // sent, and one more millisecond gives CONNECT_TIMEOUT.
        advance(14_999);
        assertEquals(List.of("connecting"), states());
        advance(1);
        assertEquals("CONNECT_TIMEOUT", last().get("code"));

        device.accept = true;
        device.notifications = false; // connected, but RCSP has no way back: no init
        start(device);
        // The command timeout is 20 s: the session is still authenticating at 19,999 ms and fails
        // with CMD_TIMEOUT at 20,000.
        advance(19_999);
        assertEquals("authenticating", last().get("state"));
        advance(1);
        assertEquals("CMD_TIMEOUT", last().get("code"));

        device.notifications = true;
        device.refuseWrites = true; // the RCSP init command is refused
        start(device);
        advance(10);
        // A busy write on the first command is reported as DEVICE_BUSY within 10 ms, without
        // waiting for a timeout.
        assertEquals("DEVICE_BUSY", last().get("code"));

        device.refuseWrites = false;
        events.clear();
        start(device);
        advance(30);
        shadowOf(device.gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY); // the third firmware block is refused
        advance(1000);
        assertEquals("DEVICE_BUSY", last().get("code"));
        // 994 = 2 × 497, the offset of the third block; after the pipe the detail also carries the
        // session state at the moment of failure.
        assertTrue(last().get("detail").toString().matches(".*block at 994 refused.* \\| state=transferring, .*"));
        assertTrue(shadowOf(device.gatt()).isClosed());

        events.clear();
        start(device);
        advance(30);
        shadowOf(device.gatt()).notifyDisconnection(d.getAddress()); // the link drops: the SDK reports it, then ends the upgrade with it
        advance(1000);
        assertEquals("DISCONNECTED", last().get("code"));
        // The SDK's disconnect report and its later upgrade failure together give exactly one
        // error event.
        assertEquals(1, Collections.frequency(states(), "error"));
        assertTrue(!states().contains("completed"));
        assertTrue(ShadowLog.getLogsForTag("JlOta").stream().anyMatch(l -> l.msg.startsWith("[Session] 蓝牙回调错误")));
    }

    @Test
    public void cancelOtaStopsTheTransfer() {
        // Cancelling when nothing is running is still answered ok.
        assertEquals("ok", call("cancelOta"));
        listen();
        start(device);
        advance(30);
        assertEquals("ok", call("cancelOta"));
        // The cancelled event is out within 199 ms while the GATT is still open; it closes only
        // after more looper time.
        advance(199);
        assertEquals("cancelled", last().get("state"));
        assertTrue(!shadowOf(device.gatt()).isClosed());
        advance(1000);
        assertEquals("cancelled", last().get("state"));
        assertEquals(1, Collections.frequency(states(), "cancelled")); // the SDK's own onCancelOTA ignored
        assertTrue(shadowOf(device.gatt()).isClosed());
    }

    @Test
    public void disposeReleasesAtOnceWithNoEvent() {
        listen();
        start(device);
        advance(30);
        // Counts the events sent before dispose, to prove none follow it.
        int sent = events.size();
        assertEquals("ok", call("dispose"));
        // Dispose closes the GATT before its reply returns, not on a later looper turn.
        assertTrue(shadowOf(device.gatt()).isClosed());
        advance(1000);
        assertEquals(sent, events.size());
    }

    @Test
    public void eventsBeforeListenAreReplayedUpTo32() throws Exception {
        // 497 × 40 bytes make exactly 40 full blocks.
        Files.write(firmware.toPath(), new byte[497 * 40]);
        start(device);
        advance(10_000);
        // Nothing is delivered before listen, however far the upgrade gets.
        assertTrue(events.isEmpty());
        listen();
        // connecting, authenticating, transferring, 40 progress reports, completed: the last 32 kept.
        assertEquals(32, events.size());
        // The upgrade sends 44 events, so the first 12 are dropped: three state changes and nine
        // reports. The first one kept is the tenth report, 0.9 × 10 / 40 = 0.225, with the
        // transfer filling progress up to 0.9.
        assertEquals(0.9 * 10 / 40, (double) events.get(0).get("progress"), 1e-9);
        assertEquals("completed", events.get(31).get("state"));
    }

    @Test
    public void deviceFramesAreCutAndDescribedInTheLog() {
        device.notifications = false; // the upgrade stays waiting; the frames still arrive
        start(device);
        advance(10);
        // The log lines asserted below show how these frames are described.
        String block = "FEDCBAC0E5000501000001F4EF", rsp = "FEDCBA00030003000012EF";
        device.notify(device.notify, "00" + block.substring(0, 10)); // split
        device.notify(device.notify, block.substring(10) + rsp);    // joined
        device.notify(device.notify, rsp);                           // a repeat within 30 ms
        device.notify(device.notify, "FEDCBA00FFFF" + "FEDCBAC00100040205AABBEF"); // a false header, Data
        for (int k = 0; k < 4; k++) {
            // Spacing each repeat 40 ms apart keeps it outside the 30 ms window in which the
            // repeated rsp was dropped.
            advance(40);
            device.notify(device.notify, block); // block requests 2 to 5: the 4th and 5th left out
        }
        // Notifications on the write characteristic are not OTA data.
        device.notify(device.write, "0102");
        device.notify(device.write, "0304");
        // Strips the frame-log prefix and keeps only numbered frame lines and ignore notices.
        List<String> log = ShadowLog.getLogsForTag("JlOta").stream().map(l -> l.msg.replace("[Ble] 设备帧 ", ""))
                .filter(m -> m.startsWith("#") || m.contains("忽略")).collect(Collectors.toList());
        String request = "cmd op=0xE5(RequestFwBlock) sn=0x1 len=4 data=00 00 01 F4 size=13";
        // The two write-characteristic notifications give a single ignore line.
        assertEquals(List.of("#1 " + request, "#2 rsp op=0x3(GetTargetInfo) sn=0x0 status=0 len=1 data=12 size=11",
                "#3 cmd op=0x1(Data) sn=0x2 xm=0x5 len=2 data=AA BB size=12", "#4 " + request, "#5 " + request,
                "[Ble] 忽略非 OTA 通知 characteristic=" + device.write.getUuid()), log);
    }

    // The SDK's callback classes

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Each call is recorded as method name plus arguments, with the device's text shown as D.
        // equals compares by identity so the proxy can be found again; every other method returns
        // heard.add's boolean.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                method.getName().equals("equals") ? proxy == args[0] : heard.add(method.getName() + Arrays.toString(args).replace(d.toString(), "D")));
    }

    /**
     * Records each BLE callback with its status or value, so the order in which GATT events reach
     * listeners can be asserted.
     */
    private final OnBtBleListener ble = new OnBtBleListener() {
        @Override public void onBleConnection(BluetoothDevice device, int status) { heard.add("connection " + status); }
        @Override public void onBleNotificationEnabled(BluetoothDevice device) { heard.add("notification"); }
        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { heard.add("read " + s); }
        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) { heard.add("write " + s); }
        @Override public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor c, int s) { heard.add("descriptor read " + s); }
        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor c, int s) { heard.add("descriptor write " + s); }
        @Override public void onMtuChanged(BluetoothGatt g, int mtu, int s) { heard.add("mtu " + mtu); }
        @Override public void onReadRemoteRssi(BluetoothGatt g, int rssi, int s) { heard.add("rssi " + rssi); }
        @Override public void onPhyUpdate(BluetoothGatt g, int tx, int rx, int s) { heard.add("phy update " + tx); }
        @Override public void onPhyRead(BluetoothGatt g, int tx, int rx, int s) { heard.add("phy read " + tx); }
    };

    @Test
    public void assistantListenersHearEachEvent() {
        // The manager must pass each call on to the added listener with its arguments unchanged.
        BtAssistantCallbackManager manager = new BtAssistantCallbackManager();
        manager.addListener(recorder(OnBtAssistantCallback.class));
        manager.onAdapterStatus(true, false);
        manager.onDiscoveryStatus(true, true);
        manager.onDiscovery(d, null);
        manager.onBtDeviceConnection(d, 2);
        manager.onA2dpStatus(d, 1);
        manager.onHfpStatus(d, 0);
        assertEquals(List.of("onAdapterStatus[true, false]", "onDiscoveryStatus[true, true]", "onDiscovery[D, null]",
                "onBtDeviceConnection[D, 2]", "onA2dpStatus[D, 1]", "onHfpStatus[D, 0]"), heard);
    }

    @Test
    public void tasksRouteEventsByCode() {
        IBluetoothCallback bt = recorder(IBluetoothCallback.class);
        // Codes 3 to 6 pick onBleConnection, onConnection, onA2dpStatus and onHfpStatus, each with
        // code × 10 as its status.
        for (int code = 3; code <= 6; code++) new DeviceEventCallbackTask(d, code * 10, code).onHandle(bt);
        // Type 2 routes to onAdapterStatus and type 3 to onDiscoveryStatus, with both flags passed
        // through.
        new StatusCallbackTask(2, true, false).onHandle(bt);
        new StatusCallbackTask(3, false, true).onHandle(bt);
        new ScanResultCallbackTask(d, null, 1).onHandle(bt);
        // Code 0 routes to onBleNotificationEnabled.
        new DeviceCallbackTask(d, 0).onHandle(bt);
        assertEquals(List.of("onBleConnection[D, 30]", "onConnection[D, 40]", "onA2dpStatus[D, 50]",
                "onHfpStatus[D, 60]", "onAdapterStatus[true, false]", "onDiscoveryStatus[false, true]",
                "onDiscovery[D, null]", "onBleNotificationEnabled[D]"), heard);
    }

    @Test
    public void gattEventsReachTheListenersThroughTheHandlers() {
        // start makes a real session whose GATT callback exists; the listener is added before the
        // looper runs the connection.
        start(device);
        BluetoothAssistant.getInstance().addOnBtBleListener(ble);
        // These 10 ms run the connection, notification enabling, MTU change and first writes,
        // which are the first six entries heard.
        advance(10);
        BluetoothGatt gatt = device.gatt();
        BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
        callback.onCharacteristicRead(gatt, device.notify, 0);
        callback.onDescriptorRead(gatt, device.notify.getDescriptors().get(0), 5);
        callback.onReadRemoteRssi(gatt, -60, 0);
        callback.onPhyUpdate(gatt, 2, 2, 0);
        callback.onPhyRead(gatt, 1, 1, 0);
        // Removed before the last call, so only the recorder hears GattEventHandler and the
        // listener does not outlive the test.
        BluetoothAssistant.getInstance().removeOnBtBleListener(ble);
        // GattEventHandler hands its block size and status to onBleDataBlockChanged.
        new GattEventHandler(d, 497, 0, 2).onHandle(recorder(IBluetoothCallback.class));
        assertEquals(List.of("descriptor write 0", "notification", "write 0", "connection 2", "mtu 500", "write 0", "read 0",
                "descriptor read 5", "rssi -60", "phy update 2", "phy read 1", "onBleDataBlockChanged[D, 497, 0]"), heard);
    }

    /** Plays the BLE device: its OTA service, and how it answers a GATT connection. */
    public static final class Device {
        public final BluetoothDevice device;
        public final BluetoothGattService service = new BluetoothGattService(BluetoothConstant.UUID_SERVICE, 0);
        /**
         * Properties 16 and 4 are PROPERTY_NOTIFY and PROPERTY_WRITE_NO_RESPONSE; permissions 1
         * and 16 are PERMISSION_READ and PERMISSION_WRITE.
         */
        public final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothConstant.UUID_NOTIFICATION, 16, 1);
        public final BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothConstant.UUID_WRITE, 4, 16);
        /**
         * These flags are read when a connection is made, so a test sets them before start to
         * change the next session.
         */
        public boolean accept = true, notifications = true, refuseWrites;

        public Device(String address) {
            // The CCC descriptor lets the SDK write the notification switch.
            notify.addDescriptor(new BluetoothGattDescriptor(BluetoothConstant.UUID_CCC, 16));
            service.addCharacteristic(notify);
            service.addCharacteristic(write);
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            // Runs for every connectGatt, so each start meets a freshly configured GATT.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                ShadowBluetoothGatt shadow = shadowOf(gatt);
                shadow.addDiscoverableService(service);
                // Without this the GATT refuses to enable notifications, and no device reply ever
                // reaches the session.
                if (notifications) shadow.allowCharacteristicNotification(notify);
                if (refuseWrites) shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                // Posting delivers the connection result only when the looper next runs, not
                // inside connectGatt itself.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (accept) shadow.notifyConnection(address);
                    else shadow.getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                });
            });
        }

        public BluetoothGatt gatt() {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            // Each start connects anew, so the latest GATT belongs to the current session.
            return gatts.get(gatts.size() - 1);
        }

        public void notify(BluetoothGattCharacteristic characteristic, String hex) {
            // Feeds the bytes to the session as if the device had changed that characteristic.
            shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), characteristic, HexFormat.of().parseHex(hex));
        }
    }
}
