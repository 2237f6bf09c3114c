/*
 * Turns a cursor of dropped-event rows into one client-metrics result: a() groups rows into map,
 * adds one builder entry per map key, reads the last upload time, sets the window and returns what
 * builder.a() builds. map and builder belong to the caller and are changed in place, so entries
 * already in map also become builder entries.
 */
package pigeon.messages;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Kind 5 reads the rows of log_event_dropped (log source, reason, count), groups them by log
 * source in map, and builds the client metrics through builder: one entry per log source, and
 * the window from the last metrics upload to now.
 */
public final class ClientMetricsReader implements b2.g_2 {
    public final b2.h_2 store;
    public final Map<String, List<X1.b_2>> map;
    public final A1.C_2 builder;

    public ClientMetricsReader(b2.h_2 store, Map<String, List<X1.b_2>> map, A1.C_2 builder, int kind) {
        this.store = store;
        this.map = map;
        this.builder = builder;
    }

    @Override
    public Object a(Object input) {
        Cursor cursor = (Cursor) input;
        while (cursor.moveToNext()) {
            // computeIfAbsent makes a list the first time a source appears, so each source's rows
            // gather in one list in cursor order.
            map.computeIfAbsent(cursor.getString(0), source -> new ArrayList<>())
                    .add(new X1.b_2(X1.c_2.a(cursor.getInt(1)), cursor.getLong(2)));
        }
        for (Map.Entry<String, List<X1.b_2>> entry : map.entrySet()) {
            builder.c.add(new X1.d_2(entry.getKey(), entry.getValue()));
        }
        // With no row in global_log_event_state the window starts at 0.
        long lastUpload = (Long) b2.h_2.E(store.b().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]),
                state -> ((Cursor) state).moveToNext() ? ((Cursor) state).getLong(0) : 0L);
        builder.b = new X1.e_2(lastUpload, store.b.d());
        return builder.a();
    }
}
