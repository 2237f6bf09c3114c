/*
 * Pairs a Bundle key with its fallback value for MeasurementConfig.isFlagEnabled.
 */
package measurement;

/** A boolean flag of the measurement config: its setting name and its default. */
public final class MeasurementFlags {
    /**
     * Off unless a config's settings hold true under this key.
     */
    public static final MeasurementFlags elapsedRealtimeFlag = new MeasurementFlags("measurement.session.elapsed_realtime", false);

    public final String name;
    public final boolean defaultValue;

    public MeasurementFlags(String name, boolean defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
