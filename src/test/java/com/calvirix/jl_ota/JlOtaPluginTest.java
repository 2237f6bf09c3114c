package com.calvirix.jl_ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.InProcessMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J1 to J7 through the channel, the plugin, the session and the SDK stand-in on Robolectric's GATT. */
@RunWith(RobolectricTestRunner.class)
public class JlOtaPluginTest {
    private static final String EVENTS = "com.calvirix.pindoudou/jl_ota/events";
    private final InProcessMessenger dart = new InProcessMessenger();
    private final List<Map<?, ?>> events = new ArrayList<>();
    private File firmware;

    @Before
    public void setUp() throws Exception {
        new JlOtaPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart.getPeer()));
        dart.setMessageHandler(EVENTS, (message, reply) ->
                events.add((Map<?, ?>) ((List<?>) new StandardMessageCodec().decodeMessage(message)).get(1)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        firmware = File.createTempFile("fw-", ".bin");
        Files.write(firmware.toPath(), new byte[5000]);
    }

    @After
    public void tearDown() {
        call("dispose"); // the BLE layer outlives a test: its listener goes with the session
    }

    private void listen() {
        dart.send(EVENTS, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), null);
    }

    /** The reply: "ok" or the error code. */
    private String call(String method, Object... keyValues) {
        Map<String, Object> args = new java.util.HashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) args.put((String) keyValues[k], keyValues[k + 1]);
        String[] reply = {null};
        new MethodChannel(dart, "com.calvirix.pindoudou/jl_ota").invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object result) { reply[0] = "ok"; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "none"; }
        });
        return reply[0];
    }

    private String start(JlTestDevice device) {
        return call("startOta", "deviceId", device.device.getAddress(), "firmwarePath", firmware.getPath());
    }

    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<Object> states() {
        return events.stream().map(e -> e.get("state")).collect(Collectors.toList());
    }

    @Test
    public void startOtaUpgradesWithProgressFromTheFile() {
        listen();
        JlTestDevice device = new JlTestDevice("00:11:22:AA:BB:01");
        assertEquals("ok", start(device));
        advance(10_000);
        // 5000 bytes in blocks of 497 (MTU 500): eleven progress reports, then completed.
        assertEquals(Arrays.asList("connecting", "authenticating", "transferring", "transferring"), states().subList(0, 4));
        assertEquals(1 + 11, states().stream().filter("transferring"::equals).count());
        assertEquals("completed", states().get(states().size() - 1));
        double last = 0;
        for (Map<?, ?> e : events) {
            assertTrue((double) e.get("progress") >= last);
            last = (double) e.get("progress");
        }
        assertEquals(1.0, last, 0);
        assertEquals(5000 - 10 * 497, shadowOf(device.gatt()).getLatestWrittenBytes().length);
        assertTrue(shadowOf(device.gatt()).isClosed());
    }

    @Test
    public void startOtaRefusals() throws Exception {
        String address = "00:11:22:AA:BB:02";
        assertEquals("INVALID_ARGUMENT", call("startOta", "deviceId", address));
        assertEquals("INVALID_ARGUMENT", call("startOta", "deviceId", "", "firmwarePath", firmware.getPath()));
        assertEquals("INVALID_FILE", call("startOta", "deviceId", address, "firmwarePath", firmware.getPath() + ".none"));
        assertEquals("INVALID_FILE", call("startOta", "deviceId", address, "firmwarePath", firmware.getParent()));
        assertEquals("INVALID_FILE", call("startOta", "deviceId", address, "firmwarePath", File.createTempFile("fw-", "").getPath()));
        assertTrue(call("startOta", "deviceId", "00:11:22", "firmwarePath", firmware.getPath()).contains("not a valid Bluetooth address"));
        JlTestDevice device = new JlTestDevice(address);
        shadowOf(device.device).setShouldThrowSecurityExceptions(true); // no BLUETOOTH_CONNECT permission
        assertEquals("CONNECT_FAILED", start(device));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("BLUETOOTH_OFF", start(device));
    }

    @Test
    public void failuresGiveOneErrorEventThenCleanup() {
        listen();
        JlTestDevice silent = new JlTestDevice("00:11:22:AA:BB:03");
        silent.accept = false;
        start(silent);
        advance(14_999);
        assertEquals(Arrays.asList("connecting"), states());
        advance(1);
        assertEquals("CONNECT_TIMEOUT", events.get(1).get("code"));

        JlTestDevice noLink = new JlTestDevice("00:11:22:AA:BB:04");
        noLink.notifications = false; // connected, but RCSP has no way back: no init
        events.clear();
        start(noLink);
        advance(19_999);
        assertEquals(Arrays.asList("connecting", "authenticating"), states());
        advance(1);
        assertEquals("CMD_TIMEOUT", events.get(2).get("code"));

        JlTestDevice busy = new JlTestDevice("00:11:22:AA:BB:05");
        busy.refuseWrites = true; // the RCSP init command is refused
        events.clear();
        start(busy);
        advance(10);
        assertEquals("DEVICE_BUSY", events.get(2).get("code"));

        JlTestDevice late = new JlTestDevice("00:11:22:AA:BB:06");
        events.clear();
        start(late);
        advance(30);
        shadowOf(late.gatt()).setWriteCharacteristicResult(201); // a firmware block refused
        advance(1000);
        Map<?, ?> error = events.get(events.size() - 1);
        assertEquals("DEVICE_BUSY", error.get("code"));
        assertTrue(error.get("detail").toString().matches(".*firmware block at 994 refused.* \\| state=transferring, .*"));
        assertEquals(1, states().stream().filter("error"::equals).count());
        assertTrue(shadowOf(late.gatt()).isClosed());
    }

    @Test
    public void cancelOtaStopsTheTransfer() {
        assertEquals("ok", call("cancelOta"));
        listen();
        JlTestDevice device = new JlTestDevice("00:11:22:AA:BB:07");
        start(device);
        advance(30);
        assertEquals("ok", call("cancelOta"));
        advance(199);
        assertEquals("cancelled", states().get(states().size() - 1));
        assertTrue(!shadowOf(device.gatt()).isClosed());
        advance(1000);
        assertEquals("cancelled", states().get(states().size() - 1));
        assertTrue(shadowOf(device.gatt()).isClosed());
    }

    @Test
    public void disposeReleasesAtOnceWithNoEvent() {
        listen();
        JlTestDevice device = new JlTestDevice("00:11:22:AA:BB:08");
        start(device);
        advance(30);
        int sent = events.size();
        assertEquals("ok", call("dispose"));
        assertTrue(shadowOf(device.gatt()).isClosed());
        advance(1000);
        assertEquals(sent, events.size());
    }

    @Test
    public void eventsBeforeListenAreReplayedUpTo32() throws Exception {
        Files.write(firmware.toPath(), new byte[497 * 40]);
        start(new JlTestDevice("00:11:22:AA:BB:09"));
        advance(10_000);
        assertTrue(events.isEmpty());
        listen();
        // connecting, authenticating, transferring, 40 progress reports and completed: the last 32.
        assertEquals(32, events.size());
        assertEquals(0.9 * 10 / 40, (double) events.get(0).get("progress"), 1e-9);
        assertEquals("completed", events.get(31).get("state"));
    }

    @Test
    public void deviceFramesAreCutAndDescribedInTheLog() {
        JlTestDevice device = new JlTestDevice("00:11:22:AA:BB:0A");
        device.notifications = false; // the upgrade stays waiting; the frames still arrive
        start(device);
        advance(10);
        String block = "FEDCBAC0E5000501000001F4EF";
        device.notify(device.notify, "00" + block.substring(0, 10));                  // split
        device.notify(device.notify, block.substring(10) + "FEDCBA00030003000012EF"); // joined
        device.notify(device.notify, "FEDCBA00030003000012EF");                      // repeat within 30 ms
        device.notify(device.notify, "FEDCBA00FFFF" + "FEDCBAC001000402" + "05AABBEF"); // false header, Data
        for (int k = 0; k < 4; k++) {
            advance(40);
            device.notify(device.notify, block);
        }
        device.notify(device.write, "0102");
        device.notify(device.write, "0304");
        List<String> log = ShadowLog.getLogsForTag("JlOta").stream().map(l -> l.msg)
                .filter(m -> m.contains("设备帧") || m.contains("忽略非 OTA")).collect(Collectors.toList());
        assertEquals(Arrays.asList(
                "[Ble] 设备帧 #1 cmd op=0xE5(RequestFwBlock) sn=0x1 len=4 data=00 00 01 F4 size=13",
                "[Ble] 设备帧 #2 rsp op=0x3(GetTargetInfo) sn=0x0 status=0 len=1 data=12 size=11",
                "[Ble] 设备帧 #3 cmd op=0x1(Data) sn=0x2 xm=0x5 len=2 data=AA BB size=12",
                "[Ble] 设备帧 #4 cmd op=0xE5(RequestFwBlock) sn=0x1 len=4 data=00 00 01 F4 size=13",
                "[Ble] 设备帧 #5 cmd op=0xE5(RequestFwBlock) sn=0x1 len=4 data=00 00 01 F4 size=13",
                "[Ble] 忽略非 OTA 通知 characteristic=" + device.write.getUuid()), log);
    }
}
