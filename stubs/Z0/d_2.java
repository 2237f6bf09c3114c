// Stand-in for the event store's function kind 5: the transport contexts that have stored events.
package Z0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class d_2 implements b2.g_2 {
    /**
     * kind is ignored; every instance lists the contexts with stored events.
     */
    public d_2(int kind) {}

    @Override
    public Object a(Object db) {
        List<U1.j_2> contexts = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) db).rawQuery("SELECT DISTINCT t.backend_name, t.priority FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0])) {
            while (cursor.moveToNext()) {
                contexts.add(new U1.j_2(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return contexts;
    }
}
