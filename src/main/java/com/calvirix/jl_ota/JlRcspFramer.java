/*
 * Rebuilds whole RCSP frames from BLE notification chunks. Each append joins the unconsumed bytes
 * in pending with the new chunk, scans for a header, checks the declared length and the 0xEF tail,
 * and returns copies of the complete frames in arrival order. A header that fails either check is
 * treated as noise and the scan moves on by one byte. An incomplete frame stays in pending for the
 * next call, and reset drops it.
 */
package com.calvirix.jl_ota;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * BLE notification 可能分片或合包；本处按 [HEADER][TYPE][OP][LEN_H][LEN_L][PARAM][TAIL] 长度取完整帧。
 * 不完整尾巴留在 pending 等下一次 [append] 补齐。
 */
public final class JlRcspFramer {

    /**
     * A larger declared length is treated as a false header rather than waited for.
     */
    private static final int MAX_PARAM_LEN = 4096;
    /**
     * When no header is found, up to this many trailing bytes are kept because they may start a
     * header split across chunks; earlier bytes are dropped.
     */
    private static final int HEADER_PREFIX_KEEP = 2;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public List<byte[]> append(byte[] chunk) {
        Intrinsics.checkNotNullParameter(chunk, "chunk");
        if (chunk.length == 0) return Collections.emptyList();

        pending.write(chunk, 0, chunk.length);
        byte[] data = pending.toByteArray();
        pending.reset();

        ArrayList<byte[]> frames = new ArrayList<>();
        int offset = 0;
        while (true) {
            int start = findHeader(data, offset);
            if (start < 0) {
                int tail = Math.min(HEADER_PREFIX_KEEP, data.length);
                if (tail > 0) pending.write(data, data.length - tail, tail);
                break;
            }

            if (data.length - start < JlRcspFrame.FRAME_OVERHEAD) {
                keepTail(data, start);
                break;
            }

            int paramLen = JlRcspFrame.INSTANCE.paramLenAt(data, start);
            if (paramLen > MAX_PARAM_LEN) {
                offset = start + 1;
                continue;
            }

            int frameLen = JlRcspFrame.FRAME_OVERHEAD + paramLen;
            // For example, paramLen 2 needs 10 bytes from the header; if only 7 are present they
            // are kept, and the next chunk completes the frame.
            if (data.length - start < frameLen) {
                keepTail(data, start);
                break;
            }

            if (data[start + frameLen - 1] != JlRcspFrame.TAIL_BYTE) {
                offset = start + 1;
                continue;
            }

            frames.add(Arrays.copyOfRange(data, start, start + frameLen));
            offset = start + frameLen;
        }

        return frames;
    }

    public void reset() {
        pending.reset();
    }

    private int findHeader(byte[] data, int from) {
        for (int i = from; i + 3 <= data.length; i++) {
            if (JlRcspFrame.INSTANCE.isHeaderAt(data, i)) return i;
        }
        return -1;
    }

    private void keepTail(byte[] data, int from) {
        if (from >= data.length) return;
        pending.write(data, from, data.length - from);
    }
}
