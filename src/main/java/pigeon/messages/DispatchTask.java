/*
 * Pairs a kind code with a payload so that one final object can be registered wherever any of
 * twelve callback interfaces is expected, from listener callbacks and Gson object construction to
 * Flutter channel replies and Bluetooth callbacks. Calls come in from whatever holds the task and
 * go out to the payload or to the argument. No method assigns either field, so a task never
 * changes after construction. The two longest paths are d, which posts a gzip-compressed JSON
 * batch over HttpURLConnection and turns every outcome into an S1.b_2, and e, which runs single
 * SQLite transactions against a store of events.
 */
package pigeon.messages;

import A2.J3_2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionHelper;
import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.tool.callback.BaseCallbackHelper;
import com.jieli.jl_bt_ota.tool.callback.BtEventCallbackHelper;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.util.ViewUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Each instance serves many callback interfaces at once. Methods that switch on kind (a, accept,
 * e, construct) choose their branch by it. The other methods ignore kind and cast payload to the
 * one type they expect, so payload must match the interface the instance is handed out as; a
 * mismatch throws ClassCastException.
 */
public final class DispatchTask
    implements BasicMessageChannel.Reply,
        E0.h_2,
        s3.c_2,
        ViewUtils.ViewVisitor,
        d0.t_2,
        c2.b_2,
        c0.f_2,
        BaseCallbackHelper.ICallbackHandler,
        c0.j_2,
        ObjectConstructor,
        KeyEventChannel.EventResponseHandler,
        I2.f_2
{
    /**
     * Picks the branch in a, accept, e and construct. A value that none of those switches lists
     * falls to that switch's default branch, so an unexpected kind is handled as the default case
     * rather than rejected.
     */
    public final int kind;
    /**
     * The runtime type this must have depends on kind and on the method called. For example, kind
     * 22 needs a Constructor in construct, while kind 26 needs a t0.g in a.
     */
    public final Object payload;

    public DispatchTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void a(Object listener) {
        // Kinds 15 to 20 call the listener as Z.J, passing payload or a value reached from it.
        // Kinds 24 and 25 write into the listener as h0.k_2. Every other kind, including 26 from
        // the last constructor, takes the default branch.
        switch (this.kind) {
            case 15:
                Z.A_2 mediaMetadata = (Z.A_2) this.payload;
                ((Z.J) listener).onMediaMetadataChanged(mediaMetadata);
                return;
            case 16:
                Z.d_2 attributes = (Z.d_2) this.payload;
                ((Z.J) listener).onAudioAttributesChanged(attributes);
                return;
            case 17:
                b0.c_2 detail = (b0.c_2) this.payload;
                ((Z.J) listener).onCues(detail);
                return;
            case 18:
                g0.A_2 snapshot = (g0.A_2) this.payload;
                ((Z.J) listener).onMediaMetadataChanged(snapshot.a.f0);
                return;
            case 19:
                Z.C_2 metadata = (Z.C_2) this.payload;
                ((Z.J) listener).onMetadata(metadata);
                return;
            case 20:
                List list = (List) this.payload;
                ((Z.J) listener).onCues(list);
                return;
            case 24:
                Z.F_2 parameters = (Z.F_2) this.payload;
                ((h0.k_2) listener).o = parameters;
                return;
            case 25:
                g0.c_2 counters = (g0.c_2) this.payload;
                h0.k_2 tracker = (h0.k_2) listener;
                // Adds to the tracker's totals instead of replacing them, so dispatching the same
                // task twice adds counters.g and counters.e twice.
                tracker.y += counters.g;
                tracker.z += counters.e;
                return;
            default:
                // The default branch needs payload to be a t0.g. This matches the last
                // constructor, which stores a t0.g with kind 26.
                t0.g loadData = (t0.g) this.payload;
                ((h0.k_2) listener).w = loadData.a;
                return;
        }
    }

    @Override
    public void accept(Object value) {
        // Kind 11 is the only kind with its own branch. Any other kind casts payload to P2.C_2 and
        // forwards value to it.
        switch (this.kind) {
            case 11: {
                b1.h_2 handler = (b1.h_2) this.payload;
                b1.a_2 sample = (b1.a_2) value;
                long duration = sample.b;
                P2.G_2 track = sample.a;
                byte[] bytes = R.e_2.g(sample.c, track);
                b1.g entry = new b1.g(bytes, duration);
                // The entry is appended to handler.c before the limit check, so it is stored even
                // when f is not called for it.
                handler.c.add(entry);
                long limit = handler.j;
                // With j at 500, a sample whose d is 400 is only stored, while one whose d is 600
                // is also passed to f. When j equals the constant shown, every entry is passed to
                // f.
                if (limit == -9223372036854775807L || sample.d >= limit) {
                    handler.f(entry);
                }
                return;
            }
            default:
                ((P2.C_2) this.payload).b((b1.a_2) value);
                return;
        }
    }

    @Override
    public void b(long time, c0.q_2 event) {
        // Payload must be a Y0.m_2 whatever the kind. The call forwards time and event to E0.b_2.f
        // together with source.L.
        Y0.m_2 source = (Y0.m_2) this.payload;
        E0.b_2.f(time, event, source.L);
    }

    @Override
    public long c(long time) {
        // The product time * e is computed before the division, so it must fit in a long. For
        // example, time 2,500,000 and e 30 give 75,000,000 / 1,000,000 = 75, which goes to
        // c0.D_2.k with bounds 0 and j - 1.
        E0.u_2 table = (E0.u_2) this.payload;
        // time in microseconds scaled by e, clamped to [0, j - 1]
        return c0.D_2.k(time * table.e / 1000000L, 0L, table.j - 1L);
    }

    @Override
    public Object create(s3.b_2 container) {
        s3.q_2 executorKey = (s3.q_2) this.payload;
        // The container must be an s3.s_2. The new Q3.d_2 gets the Context, the f() value of the
        // n3.f_2 component, the Q3.e_2 and X3.c_2 lookups, and the Executor registered under the
        // key held in payload.
        s3.s_2 components = (s3.s_2) container;
        return new Q3.d_2((Context) components.get(Context.class), ((n3.f_2) components.get(n3.f_2.class)).f(), components.d(s3.q_2.a(Q3.e_2.class)), components.b(X3.c_2.class), (Executor) components.c(executorKey));
    }

    /**
     * Sends request.c as JSON to request.b. Connection and encoding failures become 500 and 400
     * results instead of exceptions, but an IOException while reading the status or the body still
     * propagates to the caller.
     */
    public S1.b_2 d(A2.i_2 request) throws IOException {
        S1.c_2 backend = (S1.c_2) this.payload;
        URL url = request.b;
        String tag = J3_2.c("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from
        // backend.g_2.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g_2);
        connection.setDoOutput(true);
        // Redirects are not followed here. Statuses 301, 302 and 307 are handed back to the caller
        // with the Location URL instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.d;
        // The key header is added only when the request carries a non-null key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The resources close in reverse order, so the gzip stream writes its trailer before the
        // underlying stream closes, all before the status is read. The body is compressed to match
        // the Content-Encoding header set above.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            X3.d_2 encoder = backend.a;
            T1.m_2 batch = request.c;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            N3.d_2 config = (N3.d_2) encoder.b;
            N3.e_2 jsonWriter = new N3.e_2(writer, config.a, config.b, config.c, config.d);
            jsonWriter.h(batch);
            jsonWriter.j();
            jsonWriter.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            J3_2.b("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new S1.b_2(500, null, 0L);
        } catch (L3.b_2 | IOException e) {
            J3_2.b("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new S1.b_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusTag = J3_2.c("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        J3_2.a("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        J3_2.a("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Any status other than these three redirects and 200 is returned as it is, with no body
        // read. For example, 404 gives S1.b_2(404, null, 0).
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String link = connection.getHeaderField("Location");
            return new S1.b_2(responseCode, new URL(link), 0L);
        }
        if (responseCode != 200)
            return new S1.b_2(responseCode, null, 0L);
        // The body is unzipped only when the response header says gzip; otherwise the raw stream
        // is read. Only field a of the parsed value is kept, as the third value of the result.
        try (InputStream inputStream = connection.getInputStream();
             InputStream bodyStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            return new S1.b_2(responseCode, null, T1.u_2.a(new BufferedReader(new InputStreamReader(bodyStream))).a);
        }
    }

    @Override
    public Object e() {
        // Kinds 6, 7 and 8 each run one transaction on the store. Any other kind treats payload as
        // an a2.l_2 and opens no transaction here.
        switch (this.kind) {
            case 6: {
                b2.h_2 store = (b2.h_2) this.payload;
                A1.C_2 builder = new A1.C_2(9, false);
                builder.b = null;
                builder.c = new ArrayList<>();
                builder.d = null;
                builder.e = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.b();
                database.beginTransaction();
                X1.a_2 result;
                try {
                    result = (X1.a_2) b2.h_2.E(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]), new ClientMetricsReader(store, map, builder, 5));
                    // This line is reached only if the query and ClientMetricsReader complete.
                    // Otherwise endTransaction in the finally block ends the transaction without
                    // marking it successful, so nothing is committed.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return result;
            }
            case 7: {
                b2.h_2 store = (b2.h_2) this.payload;
                // Rows older than cutoff are counted per transport_name and reported to store.l as
                // MESSAGE_TOO_OLD, then deleted with the same bound in the same transaction, so
                // the counts match what is removed. For example, with store.b.d() at 1,000,000 and
                // store.d.d at 600,000, rows whose timestamp_ms is below 400,000 are affected.
                long cutoff = store.b.d() - store.d.d;
                SQLiteDatabase database = store.b();
                database.beginTransaction();
                int deleted;
                try {
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            store.l(count, X1.c_2.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        // The cursor is closed before the delete runs, even if store.l throws.
                        cursor.close();
                    }
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Returns the number of deleted rows, boxed as an Integer.
                return deleted;
            }
            case 8: {
                // Here payload is an a2.k_2 and the store comes from its field i, unlike kinds 6
                // and 7, where payload is the store itself.
                b2.h_2 store = (b2.h_2) ((a2.k_2) this.payload).i;
                SQLiteDatabase database = store.b();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The current store.b.d() value is concatenated into the SQL text. Both
                    // statements commit or roll back together.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.d())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                a2.l_2 scheduler = (a2.l_2) this.payload;
                // Each U1.j_2 that the store's f returns for a Z0.d_2(5) argument is passed to
                // scheduler.c.a with 1 and false.
                for (U1.j_2 context : (Iterable<U1.j_2>) ((b2.h_2) scheduler.b).f(new Z0.d_2(5))) {
                    scheduler.c.a(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public Object construct() {
        // Kind 22 calls a no-argument Constructor held in payload. Any other kind treats payload
        // as a Class and delegates to g4.u_2.a.
        switch (this.kind) {
            case 22:
                try {
                    // A null argument array is accepted by Constructor.newInstance for a
                    // constructor that takes no parameters.
                    return ((Constructor) this.payload).newInstance(null);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString((Constructor) this.payload) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The cause is attached rather than the InvocationTargetException itself, so
                    // the constructor's own exception shows up in the wrapped RuntimeException.
                    throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString((Constructor) this.payload) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
            default:
                Class type = (Class) this.payload;
                try {
                    return g4.u_2.a.a(type);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + type + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    @Override
    public void j(I2.k_2 task) {
        // Payload must be the VoidResult that FlutterFirebaseCorePlugin.h completes from the
        // finished task.
        FlutterFirebaseCorePlugin.h((GeneratedAndroidFirebaseCore.VoidResult) this.payload, task);
    }

    @Override
    public void onFrameworkResponse(boolean isEventHandled) {
        ((KeyboardManager.Responder.OnKeyEventHandledCallback) this.payload).onKeyEventHandled(isEventHandled);
    }

    @Override
    public void onHandle(Object callback) {
        // Payload must be the BaseError that BtEventCallbackHelper.l delivers to each callback
        // passed in.
        BtEventCallbackHelper.l((BaseError) this.payload, (IBluetoothCallback) callback);
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.Reply
    public void reply(Object obj) {
        ((MethodResultReply) this.payload).a((List) obj);
    }

    @Override
    public boolean run(View view) {
        // Returns whatever ViewUtils.b reports for the Class array in payload and this view.
        return ViewUtils.b((Class[]) this.payload, view);
    }

    /**
     * Takes kind after payload, the reverse of the primary constructor's order.
     */
    public DispatchTask(h0.a_2 source, Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Always builds a kind 26 task holding data, which the default branch of a reads as a t0.g.
     */
    public DispatchTask(h0.a_2 source, w0.t_2 info, t0.g data, IOException error, boolean flag) {
        this.payload = data;
        this.kind = 26;
    }
}
