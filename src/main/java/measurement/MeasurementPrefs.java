/*
 * Wraps four SharedPreferences keys in typed accessors and judges session expiry from the stored
 * last-activity time and the shared config's timeout. Getters read the store on each call, and
 * setters use apply, which updates memory at once and writes to disk in the background.
 */
package measurement;

import android.content.SharedPreferences;

/** Session values kept in SharedPreferences, so they outlive the process. */
public final class MeasurementPrefs {
    public final BooleanPref newSession;
    public final LongPref lastActivity;
    public final LongPref sessionId;
    public final StringPref ffr;
    private final MeasurementConfig config;

    public MeasurementPrefs(SharedPreferences store, MeasurementConfig config) {
        this.config = config;
        this.newSession = new BooleanPref(store, "start_new_session");
        this.lastActivity = new LongPref(store, "last_activity");
        this.sessionId = new LongPref(store, "session_id");
        this.ffr = new StringPref(store, "ffr");
    }

    /** True when more than the session timeout has passed between the last activity and now. */
    public boolean isSessionExpired(long now) {
        // An unset last activity reads 0, so any current clock time counts as expired; with last
        // 1,000,000 and the default 1,800,000 timeout, now 2,800,000 is not expired but 2,800,001
        // is.
        return now - lastActivity.getLong() > config.sessionTimeoutMillis();
    }

    public static final class BooleanPref {
        private final SharedPreferences store;
        private final String key;

        BooleanPref(SharedPreferences store, String key) {
            this.store = store;
            this.key = key;
        }

        /**
         * Absent keys read as false here, 0 for LongPref and null for StringPref.
         */
        public boolean getBoolean() {
            return store.getBoolean(key, false);
        }

        /**
         * Each write opens a fresh editor and applies just this key.
         */
        public void setBoolean(boolean value) {
            store.edit().putBoolean(key, value).apply();
        }
    }

    public static final class LongPref {
        private final SharedPreferences store;
        private final String key;

        LongPref(SharedPreferences store, String key) {
            this.store = store;
            this.key = key;
        }

        public long getLong() {
            return store.getLong(key, 0);
        }

        public void setLong(long value) {
            store.edit().putLong(key, value).apply();
        }
    }

    public static final class StringPref {
        private final SharedPreferences store;
        private final String key;

        StringPref(SharedPreferences store, String key) {
            this.store = store;
            this.key = key;
        }

        public String getString() {
            return store.getString(key, null);
        }
    }
}
