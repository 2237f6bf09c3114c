/*
 * Creates one of each measurement part, with prefs sharing this context's config, so values put
 * into config.settings change both isEnabled and the prefs' session-expiry check. The parts are
 * public mutable fields, the static verify helpers throw IllegalStateException for a null part,
 * and stateHolder always returns the same SessionState.
 */
package measurement;

import android.content.Context;

import time.Clock;

/**
 * The parts of analytics measurement that session handling reaches: prefs, clock, logger, config
 * and event recorder. A part left null is reported by the matching verify* check.
 */
public final class MeasurementContext {
    public MeasurementPrefs prefs;
    public Clock clock;
    public MeasurementLogger logger;
    public MeasurementConfig config;
    public EventRecorder recorder;
    private final SessionState state = new SessionState();

    /** The prefs are kept in the app's SharedPreferences of this name. */
    public MeasurementContext(Context context) {
        this.config = new MeasurementConfig();
        // MODE_PRIVATE keeps the file to this app; config is assigned first because prefs keeps a
        // reference to it, and swapping the lines would hand prefs null.
        this.prefs = new MeasurementPrefs(context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE), config);
        this.clock = new Clock();
        this.logger = new MeasurementLogger();
        this.recorder = new EventRecorder();
    }

    /** Measurement is on unless the config's measurement_enabled setting is false. */
    public boolean isEnabled() {
        return config.settings.getBoolean(MeasurementConfig.MEASUREMENT_ENABLED, true);
    }

    public SessionState stateHolder() {
        return state;
    }

    public static void verifyPrefs(MeasurementPrefs prefs) {
        verify(prefs);
    }

    public static void verifyLogger(MeasurementLogger logger) {
        verify(logger);
    }

    public static void verifyRecorder(EventRecorder recorder) {
        verify(recorder);
    }

    private static void verify(Object part) {
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
