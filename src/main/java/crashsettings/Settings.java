/*
 * Immutable carrier of the three values a SettingsTransform yields: cache lifetime in seconds and
 * two collection switches.
 */
package crashsettings;

/** Crash-report settings. */
public final class Settings {
    public final int cacheDurationSeconds;
    public final boolean collectReports;
    public final boolean collectAnrs;

    public Settings(int cacheDurationSeconds, boolean collectReports, boolean collectAnrs) {
        this.cacheDurationSeconds = cacheDurationSeconds;
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
    }
}
