/*
 * Reads RCSP frames in place: it checks the three-byte header, takes bit 7 of the type byte as the
 * command flag, reads the op code from byte 4 and a big-endian parameter length from bytes 5 and
 * 6. describe turns a frame into one log line with capped hex dumps, while opCodeOf,
 * isCommandFrame and isFwBlockRequest classify frames. It keeps no per-frame state, and
 * JlRcspFramer reuses isHeaderAt, paramLenAt and the size constants to cut frames from a byte
 * stream.
 */
package com.calvirix.jl_ota;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * RCSP 帧解析格式：[HEADER 3B][TYPE 1B][OP 1B][LEN 2B][PARAM](含 SN，响应另含 STATUS)[TAIL 0xEF]。
 * OP 为 Data 时 PARAM 中另带 1 字节 XM 操作码。
 */
public final class JlRcspFrame {

    private static final byte HEADER_0 = (byte) 0xFE;
    private static final byte HEADER_1 = (byte) 0xDC;
    private static final byte HEADER_2 = (byte) 0xBA;
    public static final byte TAIL_BYTE = (byte) 0xEF;

    /**
     * Hex dumps show at most this many bytes and then append " ...".
     */
    private static final int MAX_HEX_BYTES = 8;

    /**
     * Header 3 + type 1 + op 1 + length 2 + tail 1 bytes, so a whole frame is 8 plus the parameter
     * length.
     */
    public static final int FRAME_OVERHEAD = 8;

    /**
     * For this op, the byte after SN (after status and SN in a response) is read as the XM op
     * code.
     */
    public static final int OP_CODE_DATA = 0x01;
    private static final int OP_CODE_FW_BLOCK_REQUEST = 0xE5;

    public static final JlRcspFrame INSTANCE = new JlRcspFrame();

    /**
     * Used only by describe for readable labels; an unlisted op shows just its hex value.
     */
    private static final Map<Integer, String> opCodeNames = new LinkedHashMap<>();

    static {
        opCodeNames.put(0x01, "Data");
        opCodeNames.put(0x03, "GetTargetInfo");
        opCodeNames.put(0x06, "DisconnectClassicBt");
        opCodeNames.put(0x0B, "SwitchCommWay");
        opCodeNames.put(0xE1, "GetUpdateFileOffset");
        opCodeNames.put(0xE2, "InquireCanUpdate");
        opCodeNames.put(0xE3, "EnterUpdateMode");
        opCodeNames.put(0xE4, "ExitUpdateMode");
        opCodeNames.put(0xE5, "RequestFwBlock");
        opCodeNames.put(0xE6, "GetUpdateStatus");
        opCodeNames.put(0xE7, "Reboot");
        opCodeNames.put(0xE8, "NotifyContentSize");
    }

    private JlRcspFrame() {}

    public Integer opCodeOf(byte[] frame) {
        if (frame == null) return null;
        // Five bytes cover the header, type and op; the op comes back as 0..255, or null if the
        // frame is too short.
        if (frame.length < 5) return null;
        if (!isHeaderAt(frame, 0)) return null;
        return frame[4] & 0xFF;
    }

    public boolean isFwBlockRequest(byte[] frame) {
        // A response carrying 0xE5 is rejected because the command bit is checked first.
        if (!isCommandFrame(frame)) return false;
        Integer op = opCodeOf(frame);
        return op != null && op == OP_CODE_FW_BLOCK_REQUEST;
    }

    public boolean isCommandFrame(byte[] frame) {
        if (frame == null) return false;
        if (frame.length < 4) return false;
        if (!isHeaderAt(frame, 0)) return false;
        return (frame[3] & 0x80) != 0;
    }

    public String describe(byte[] frame) {
        if (frame == null || frame.length == 0) return "empty";
        // Frames shorter than the fixed overhead, or without the header, are dumped raw.
        if (frame.length < FRAME_OVERHEAD || !isHeaderAt(frame, 0)) {
            return "raw=" + hexPrefix(frame);
        }
        boolean isCommand = (frame[3] & 0x80) != 0;
        int opCode = frame[4] & 0xFF;
        // This is the declared length, not the number of bytes present; payloadHex later clamps to
        // the real end.
        int paramTotal = paramLenAt(frame, 0);
        String opName = opCodeNames.get(opCode);
        String opLabel = "op=0x" + Integer.toString(opCode, 16).toUpperCase(Locale.ROOT)
                + (opName == null ? "" : "(" + opName + ")");
        boolean hasXm = opCode == OP_CODE_DATA;

        if (isCommand) {
            int sn = frame[7] & 0xFF;
            Integer xmOp = hasXm ? takeXmOpCode(frame, 8) : null;
            String xm = xmPart(xmOp);
            // In a command, PARAM counts the SN byte, so user data is one byte less; for example,
            // a Data command with length 4 has SN at 7, XM at 8 and two data bytes from 9.
            int userLen = paramTotal - 1;
            if (userLen < 0) userLen = 0;
            if (xmOp != null) userLen = Math.max(0, userLen - 1);
            int dataStart = 8 + (xmOp != null ? 1 : 0);
            String data = payloadHex(frame, dataStart, userLen);
            return "cmd " + opLabel + " sn=0x" + Integer.toString(sn, 16).toUpperCase(Locale.ROOT) + xm
                    + " len=" + userLen + (data.length() > 0 ? " data=" + data : "");
        }

        // A response needs status at byte 7 and SN at byte 8, so an 8-byte frame that passed the
        // check above is reported as truncated.
        if (frame.length < 9) {
            return "rsp " + opLabel + " truncated";
        }
        int status = frame[7] & 0xFF;
        int sn = frame[8] & 0xFF;
        Integer xmOp = hasXm ? takeXmOpCode(frame, 9) : null;
        String xm = xmPart(xmOp);
        int userLen = paramTotal - 2;
        if (userLen < 0) userLen = 0;
        if (xmOp != null) userLen = Math.max(0, userLen - 1);
        int dataStart = 9 + (xmOp != null ? 1 : 0);
        String data = payloadHex(frame, dataStart, userLen);
        return "rsp " + opLabel + " sn=0x" + Integer.toString(sn, 16).toUpperCase(Locale.ROOT)
                + " status=" + status + xm
                + " len=" + userLen + (data.length() > 0 ? " data=" + data : "");
    }

    public boolean isHeaderAt(byte[] data, int offset) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Returns false instead of throwing when fewer than three bytes remain.
        if (offset + 3 > data.length) return false;
        return data[offset] == HEADER_0 && data[offset + 1] == HEADER_1 && data[offset + 2] == HEADER_2;
    }

    public int paramLenAt(byte[] data, int offset) {
        Intrinsics.checkNotNullParameter(data, "data");
        // There is no bounds check, so the caller must have at least seven bytes from offset;
        // length bytes 0x01 0x02 give 258.
        int hi = (data[offset + 5] & 0xFF) << 8;
        int lo = data[offset + 6] & 0xFF;
        return hi | lo;
    }

    private String hexPrefix(byte[] frame) {
        int count = Math.min(frame.length, MAX_HEX_BYTES);
        StringBuilder sb = new StringBuilder(count * 3);
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", frame[i] & 0xFF));
        }
        if (frame.length > count) sb.append(" ...");
        return sb.toString();
    }

    private String payloadHex(byte[] frame, int offset, int length) {
        // Empty text makes describe leave out the data field.
        if (length <= 0 || offset >= frame.length) return "";
        int end = Math.min(frame.length, offset + length);
        return hexPrefix(Arrays.copyOfRange(frame, offset, end));
    }

    private Integer takeXmOpCode(byte[] frame, int cursor) {
        // When the XM byte is absent, null also keeps describe from subtracting it from the
        // length.
        if (cursor >= frame.length) return null;
        return frame[cursor] & 0xFF;
    }

    private String xmPart(Integer xmOp) {
        if (xmOp == null) return "";
        return " xm=0x" + Integer.toString(xmOp, 16).toUpperCase(Locale.ROOT);
    }

}
