// Stand-in for the transport runtime's SQLite event store, on a database of the app: the tables its
// SQL names, in their plainest form, its clock (b) and its configuration (d).
package b2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public final class h_2 extends SQLiteOpenHelper implements c_2, d_2 {
    public final a_2 b;
    public final e_2 d;

    public h_2(Context context, String name, a_2 clock, e_2 config) {
        super(context, name, null, 1);
        this.b = clock;
        this.d = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT, priority INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER, transport_name TEXT, timestamp_ms INTEGER)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[] {b.d()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public SQLiteDatabase b() {
        return getWritableDatabase();
    }

    /** function applied to cursor, which is closed after. */
    public static Object E(Cursor cursor, g_2 function) {
        try {
            return function.a(cursor);
        } finally {
            cursor.close();
        }
    }

    /** function applied to the database in one transaction. */
    public Object f(g_2 function) {
        SQLiteDatabase db = b();
        db.beginTransaction();
        try {
            Object result = function.a(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Adds count to the events dropped from logSource for reason. */
    public void l(long count, X1.c_2 reason, String logSource) {
        SQLiteStatement update = b().compileStatement(
                "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?");
        update.bindLong(1, count);
        update.bindString(2, logSource);
        update.bindLong(3, reason.ordinal());
        if (update.executeUpdateDelete() == 0) {
            b().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?)", new Object[] {logSource, reason.ordinal(), count});
        }
    }
}
