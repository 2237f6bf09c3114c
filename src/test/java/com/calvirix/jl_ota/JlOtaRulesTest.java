/*
 * Checks the plain-Java rules under the OTA plugin with literal bytes and numbers, no Android
 * involved. JlRcspFramer cuts a notification stream into whole frames, and JlRcspFrame prints
 * frames for the log. JlOtaErrorMapper names SDK error codes, and JlOtaProgressMapper with
 * JlOtaProgressTracker turns two-phase SDK progress into one 0–1 value. JlOtaStartGate settles
 * once between starting and failing. Each test calls one of them directly and asserts its exact
 * output.
 */
package com.calvirix.jl_ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jieli.jl_bt_ota.model.base.BaseError;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.junit.Test;

/** The rules the plugin rests on: framing, frame descriptions, error codes, progress, the start gate. */
public class JlOtaRulesTest {
    /**
     * Turns a hex literal into bytes; HexFormat throws on odd length or non-hex characters, so a
     * mistyped literal fails the test before any assertion.
     */
    private static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    @Test
    public void framerJoinsASplitHeaderAndSkipsFalseHeaders() {
        JlRcspFramer framer = new JlRcspFramer();
        String frame = "FEDCBA00030003000012EF";
        // A header split across chunks; then a LEN of 1 whose tail byte is not 0xEF.
        assertTrue(framer.append(hex("FEDC")).isEmpty());
        // The second chunk completes the buffered header, so the whole frame is the first entry
        // returned.
        assertArrayEquals(hex(frame), framer.append(hex("BA00030003000012EF")).get(0));
        // The bytes before the real frame pass the header check but fail the tail check; they are
        // dropped and the scan resumes, finding the frame behind them.
        assertArrayEquals(hex(frame), framer.append(hex("FEDCBA0000000100AA" + frame)).get(0));
        // A LEN past 4096 is a false header too, not a frame to wait for.
        assertArrayEquals(hex(frame), framer.append(hex("FEDCBA00001001" + frame)).get(0));
    }

    @Test
    public void describeNamesCommandsResponsesAndDataFrames() {
        JlRcspFrame f = JlRcspFrame.INSTANCE;
        // Known opcodes print with their name in parentheses; opcode and sequence number print in
        // hex, status and length in decimal.
        assertEquals("rsp op=0xE5(RequestFwBlock) sn=0x9 status=1 len=0", f.describe(hex("FEDCBA00E500020109EF")));
        assertEquals("rsp op=0x1(Data) sn=0x3 status=0 xm=0x22 len=1 data=AB", f.describe(hex("FEDCBA000100040003 22ABEF".replace(" ", ""))));
        // A frame cut short still yields its opcode and is marked truncated instead of throwing.
        assertEquals("rsp op=0x7 truncated", f.describe(hex("FEDCBA00070000EF")));
        // Input too short to hold an opcode falls back to a spaced raw hex dump.
        assertEquals("raw=FE DC BA C0", f.describe(hex("FEDCBAC0")));
        // These two inputs differ only in the byte after the magic, and that byte alone flips
        // isFwBlockRequest.
        assertTrue(f.isFwBlockRequest(hex("FEDCBAC0E500020109EF")));
        assertFalse(f.isFwBlockRequest(hex("FEDCBA00E500020109EF")));
    }

    @Test
    public void errorMapperGroupsSubCodes() {
        // Codes and expected names pair up by index; -1 means no BaseError is passed at all.
        int[] codes = {8194, 12290, 16403, 4099, 20481, 16390, 16386, 16402, 20484, 16394, 16396, 12299, 4098, 1, -1};
        String[] names = {"CONNECT_FAILED", "DISCONNECTED", "DEVICE_BUSY", "BLUETOOTH_OFF", "AUTH_FAILED", "INVALID_KEY",
                "LOW_POWER", "RECONNECT_FAILED", "INVALID_FILE", "FLASH_FAILED", "SAME_VERSION", "CMD_TIMEOUT",
                "UNSUPPORTED", "SDK_ERROR", "SDK_ERROR"};
        for (int k = 0; k < codes.length; k++) {
            // A null BaseError and code 1 must both come back as SDK_ERROR, never as null.
            assertEquals(names[k], JlOtaErrorMapper.fromBaseError(codes[k] < 0 ? null : new BaseError(0, codes[k], "")));
        }
    }

    @Test
    public void progressHasALoaderPhaseAndNeverGoesBack() {
        // With a loader phase, phase 0 fills 0 to 0.9 and phase 1 the last tenth. So 50% of phase
        // 0 is 0.45, 50% of phase 1 is 0.9 + 0.045 = 0.945, and 120% of phase 0 is capped at 0.9.
        // Without a loader, phase 1 maps 50% straight to 0.5.
        double[] overall = {JlOtaProgressMapper.overall(1, 50f, false), JlOtaProgressMapper.overall(0, 50f, true),
                JlOtaProgressMapper.overall(1, 50f, true), JlOtaProgressMapper.overall(0, 120f, true)};
        assertArrayEquals(new double[] {0.5, 0.45, 0.945, 0.9}, overall, 1e-9);
        JlOtaProgressTracker tracker = new JlOtaProgressTracker(true);
        tracker.onProgress(1, 50f);
        // A phase-0 report of 10% would map to 0.09, but after 0.945 the tracker still returns
        // 0.945, so progress never moves back.
        assertEquals(0.945, tracker.onProgress(0, 10f), 1e-9);
    }

    @Test
    public void startGateStartsOrFailsOnceFromWaiting() {
        List<String> calls = new ArrayList<>();
        Function0<Unit> ready = () -> { calls.add("ready"); return Unit.INSTANCE; };
        Function2<String, String, Unit> error = (code, detail) -> { calls.add(code + " " + detail); return Unit.INSTANCE; };
        JlOtaStartGate gate = new JlOtaStartGate(ready, error);
        // Across three onDeviceReady calls the ready callback runs only once. onConnected reports
        // true only the first time, and a failure after the start adds no call and leaves the
        // state at STARTED.
        gate.onDeviceReady();
        assertTrue(gate.onConnected());
        assertFalse(gate.onConnected());
        gate.onDeviceReady();
        gate.onDeviceReady();
        gate.onFailure("X", "late");
        assertEquals(JlOtaStartGate.State.STARTED, gate.getState());
        // Here a failure comes after connect and before ready. It fires the error callback once;
        // the later ready and close add nothing, and a closed gate refuses onConnected.
        JlOtaStartGate failing = new JlOtaStartGate(ready, error);
        failing.onConnected();
        failing.onFailure("AUTH_FAILED", "no");
        failing.onDeviceReady();
        failing.close();
        assertFalse(failing.onConnected());
        assertEquals(JlOtaStartGate.State.CLOSED, failing.getState());
        assertEquals(List.of("ready", "AUTH_FAILED no"), calls);
    }
}
