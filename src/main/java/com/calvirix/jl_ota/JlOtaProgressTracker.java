/*
 * Keeps the highest progress seen so far: each callback is mapped by JlOtaProgressMapper, passed
 * through S_2.a and merged with Math.max, so the returned value never decreases, and complete
 * jumps straight to 1.
 */
package com.calvirix.jl_ota;

import B2.S_2;

/** 累计 OTA 进度：按 SDK type+percent 映射到 0..1，并保证单调不回退。 */
public final class JlOtaProgressTracker {
    private final boolean usesLoaderPhase;
    /**
     * Starts at 0.0 until the first onProgress call.
     */
    private double value;

    public JlOtaProgressTracker(boolean usesLoaderPhase) {
        this.usesLoaderPhase = usesLoaderPhase;
    }

    /** 当前累计进度，取值 0..1。 */
    public double getCurrent() {
        return value;
    }

    /** 处理一次进度回调，返回最新的累计进度。 */
    public double onProgress(int type, float percent) {
        double mapped = JlOtaProgressMapper.overall(type, percent, usesLoaderPhase);
        value = Math.max(value, S_2.a(mapped));
        return value;
    }

    /** 强制补齐到 1。 */
    public double complete() {
        value = 1.0;
        return value;
    }
}
