/*
 * Maps one SDK progress callback to a single overall fraction: percent is clamped to 0..100 and
 * scaled to 0..1, and with the loader phase that fraction is placed inside the range that type
 * selects.
 */
package com.calvirix.jl_ota;

/**
 * SDK 回调 (type + 百分比 0..100) → 整体 OTA 进度 0..1。
 *
 * usesLoaderPhase 时分两段：type 0 占 0..0.9，其余 type 占 0.9..0.99。
 */
public final class JlOtaProgressMapper {

    private JlOtaProgressMapper() {}

    private static final double FIRST_PHASE_END = 0.9;
    private static final double LOADER_PHASE_END = 0.99;

    public static final JlOtaProgressMapper INSTANCE = new JlOtaProgressMapper();

    public static double overall(int type, float percent, boolean usesLoaderPhase) {
        // Out-of-range input is clamped, so -5 gives 0 and 130 gives 1.
        float clamped = percent < 0f ? 0f : (percent > 100f ? 100f : percent);
        double within = clamped / 100.0;
        // 不用 Loader：直接返回 0..1。
        if (!usesLoaderPhase) return within;
        // 启用 Loader：type 0=0..0.9，其余=0.9..0.99。
        double phaseStart;
        double phaseEnd;
        if (type == 0) {
            phaseStart = 0;
            phaseEnd = FIRST_PHASE_END;
        } else {
            phaseStart = FIRST_PHASE_END;
            phaseEnd = LOADER_PHASE_END;
        }
        // Linear interpolation; for example, type 2 at 50% gives 0.9 + 0.5 * 0.09 = 0.945.
        return phaseStart + within * (phaseEnd - phaseStart);
    }
}
