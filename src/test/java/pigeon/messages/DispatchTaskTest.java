/*
 * Tests DispatchTask, a single class whose constructor takes a kind number and a target, and whose
 * many entry points each forward to that target. Each test builds a task for one kind, calls the
 * method that kind serves, and reads the effect back from the target, from the got list, or from a
 * local HTTP server or SQLite database. JUnit creates a new instance for each test method, so got
 * starts empty in every test and assertions on its whole content see only that test's additions.
 */
package pigeon.messages;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jieli.jl_bt_ota.interfaces.bt.IBluetoothCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.InProcessMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    private final List<Object> got = new ArrayList<>();

    @Test
    public void playerEventsReachListenerAndTracker() {
        // Both onCues overloads are needed because one kind passes a b0.c_2 and another passes a
        // List.
        Z.J listener = new Z.J() {
            public void onMediaMetadataChanged(Z.A_2 m) { got.add(m); }
            public void onAudioAttributesChanged(Z.d_2 a) { got.add(a); }
            public void onCues(b0.c_2 c) { got.add(c); }
            public void onMetadata(Z.C_2 m) { got.add(m); }
            public void onCues(List c) { got.add(c); }
        };
        Z.A_2 metadata = new Z.A_2();
        Object[] payloads = {metadata, new Z.d_2(), new b0.c_2(), new g0.A_2(new g0.B_2(metadata)), new Z.C_2(), List.of()};
        // payloads[kind - 15] pairs kinds 15 to 20 with the six payloads in order. For example,
        // kind 18 gets the g0.A_2 at index 3.
        for (int kind = 15; kind <= 20; kind++) new DispatchTask(kind, payloads[kind - 15]).a(listener);
        // Index 3 expects metadata itself, not the g0.A_2. Kind 18 must therefore reach the Z.A_2
        // held by its g0.B_2 and pass it to onMediaMetadataChanged.
        assertEquals(List.of(payloads[0], payloads[1], payloads[2], metadata, payloads[4], payloads[5]), got);

        h0.k_2 tracker = new h0.k_2();
        Z.F_2 parameters = new Z.F_2();
        // Kind 24 keeps the very parameters object, which is checked with assertSame below.
        new DispatchTask(24, parameters).a(tracker);
        // The call is made twice with g0.c_2(2, 3), and the expected y of 4 and z of 6 show that
        // the counts add up rather than replace each other.
        new DispatchTask(25, new g0.c_2(2, 3)).a(tracker);
        new DispatchTask(25, new g0.c_2(2, 3)).a(tracker);
        // The five-argument task must leave w at 7, the number given to t0.g.
        new DispatchTask(new h0.a_2(), new w0.t_2(), new t0.g(7), new IOException(), false).a(tracker);
        assertSame(parameters, tracker.o);
        assertEquals(List.of(4, 6, 7), List.of(tracker.y, tracker.z, tracker.w));
    }

    @Test
    public void samplesReachHandlerFromItsLimitOrConsumer() {
        b1.h_2 handler = new b1.h_2();
        // j acts as the limit. The sample at 50 is below 100 and the one at 150 is above it.
        handler.j = 100;
        DispatchTask task = new DispatchTask(11, handler);
        task.accept(new b1.a_2(new P2.G_2(), 20, ByteBuffer.wrap(new byte[] {1, 2}), 50));
        task.accept(new b1.a_2(new P2.G_2(), 30, ByteBuffer.wrap(new byte[] {3}), 150));
        // Both samples land in c, but only the one at 150 lands in e, carrying its bytes {3} and
        // its 30.
        assertEquals(2, handler.c.size());
        assertEquals(1, handler.e.size());
        assertArrayEquals(new byte[] {3}, handler.e.get(0).a);
        assertEquals(30, handler.e.get(0).b);

        b1.a_2 sample = new b1.a_2(new P2.G_2(), 1, ByteBuffer.allocate(0), 0);
        // The method reference puts the sample straight into got, so the same object must arrive.
        new DispatchTask(12, (P2.C_2) got::add).accept(sample);
        assertEquals(List.of(sample), got);
    }

    @Test
    public void unsetLimitSendsEverySample() {
        b1.h_2 handler = new b1.h_2();
        // This handler's j is never set, yet a sample at Long.MIN_VALUE still reaches e, so with
        // no limit every sample passes.
        new DispatchTask(11, handler).accept(new b1.a_2(new P2.G_2(), 1, ByteBuffer.allocate(1), Long.MIN_VALUE));
        assertEquals(1, handler.e.size());
    }

    @Test
    public void timeForwardedAndScaled() {
        E0.o_2 output = (timeUs, data) -> got.add(timeUs + ":" + data.length);
        // The Y0.m_2 holds the same output twice, so the 3-byte buffer at time 42 must produce
        // "42:3" once per output.
        new DispatchTask(0, new Y0.m_2(new E0.o_2[] {output, output})).b(42, new c0.q_2(new byte[3]));
        assertEquals(List.of("42:3", "42:3"), got);
        DispatchTask task = new DispatchTask(0, new E0.u_2(1000, 1000));
        // For E0.u_2(1000, 1000), the expected results are 999 for 1,500,000 and 0 for -5, so a
        // negative time does not give a negative result.
        assertEquals(999, task.c(1_500_000));
        assertEquals(0, task.c(-5));
    }

    @Test
    public void componentBuiltFromContainer() {
        Context context = RuntimeEnvironment.getApplication();
        s3.q_2 executorKey = new s3.q_2(Object.class, Executor.class);
        Executor executor = Runnable::run;
        Object consumer = new Q3.e_2() {};
        Object publisher = new X3.c_2() {};
        // Each dependency is keyed by s3.q_2.a of its class, except the executor. The executor
        // sits under the two-class key built above, and create can only find it by asking with
        // that same key.
        s3.s_2 container = new s3.s_2(Map.of(s3.q_2.a(Context.class), context, s3.q_2.a(n3.f_2.class), new n3.f_2("key"),
                s3.q_2.a(Q3.e_2.class), consumer, s3.q_2.a(X3.c_2.class), publisher, executorKey, executor));
        Q3.d_2 controller = (Q3.d_2) new DispatchTask(0, executorKey).create(container);
        // The expected order is the context, the string held by the n3.f_2, a one-element set
        // holding the consumer, something whose get yields the publisher, and the executor.
        assertEquals(List.of(context, "key", Set.of(consumer), publisher, executor),
                List.of(controller.a, controller.b, controller.c, controller.d.get(), controller.e));
    }

    @Test
    public void postsGzipJsonToServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler always gunzips the request body, so the expected text in got(0) also
            // shows that the task sends the batch compressed, wrapped in a logRequest array.
            got.add(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes()));
            // The key header is read on every request, but only the first one, from the gzip call
            // with "k1", is checked.
            got.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key"));
            String path = exchange.getRequestURI().getPath();
            // Every path answers with this JSON. The wait arrives as a quoted string that must be
            // read as 250L, and the unrelated "other" field must not stop parsing.
            byte[] body = "{\"other\":1,\"nextRequestWaitMillis\":\"250\"}".getBytes();
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(zipped)) { out.write(body); }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            if (path.equals("/moved")) exchange.getResponseHeaders().add("Location", "http://127.0.0.1/new");
            // /moved answers 302 with a Location header, /busy answers 503, and every other path
            // answers 200.
            exchange.sendResponseHeaders(path.equals("/moved") ? 302 : path.equals("/busy") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        DispatchTask backend = new DispatchTask(0, new S1.c_2(5000));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        T1.m_2 batch = new T1.m_2(List.of(Map.of("source", 3)));
        try {
            S1.b_2 gzip = backend.d(new A2.i_2(new URL(base + "/gzip"), batch, "k1"));
            S1.b_2 plain = backend.d(new A2.i_2(new URL(base + "/plain"), batch, null));
            S1.b_2 moved = backend.d(new A2.i_2(new URL(base + "/moved"), batch, null));
            S1.b_2 busy = backend.d(new A2.i_2(new URL(base + "/busy"), batch, null));
            // The wait of 250 is checked only on the two 200 answers. For the 302 answer, b must
            // be the Location URL; for the 503 answer, only the code is checked.
            assertEquals(List.of(200, 250L, 200, 250L, 302, new URL("http://127.0.0.1/new"), 503),
                    List.of(gzip.a, gzip.c, plain.a, plain.c, moved.a, moved.b, busy.a));
            assertEquals("{\"logRequest\":[{\"source\":3}]}", got.get(0));
            assertEquals("k1", got.get(1));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // The socket closes when the try block ends, so the port very likely has no listener. The
        // refused connection must come back as code 500 rather than as an exception.
        try (ServerSocket socket = new ServerSocket(0)) { closedPort = socket.getLocalPort(); }
        assertEquals(500, backend.d(new A2.i_2(new URL("http://127.0.0.1:" + closedPort + "/"), batch, null)).a);
    }

    @Test
    public void eventStoreCountsDeletesAndStamps() {
        long[] now = {1000};
        // The clock lambda reads now[0] on every call, so assigning to the array moves the store's
        // time. The deletion counts below fit dropping events older than the current time minus
        // 500.
        b2.h_2 store = new b2.h_2(RuntimeEnvironment.getApplication(), "events.db", () -> now[0], new b2.e_2(500));
        SQLiteDatabase db = store.b();
        // The single context row has id 1, which every event refers to. Its 'cct' and 2 show up
        // again in the last check.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2)");
        for (Object[] event : new Object[][] {{"t1", 100}, {"t1", 200}, {"t2", 300}, {"t2", 900}}) {
            db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (1, ?, ?)", event);
        }
        now[0] = 1200;
        // At 1200 the cutoff is 700: the events at 100, 200 and 300 go and the one at 900 stays.
        // After the event at 400 is added, one more goes, leaving a single row.
        assertEquals(3, new DispatchTask(7, store).e());
        db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (1, 't1', 400)");
        assertEquals(1, new DispatchTask(7, store).e());
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "events"));

        // The window runs from the first clock reading, 1000, to 1200. Per transport name, t1 lost
        // 3 events (100, 200, 400) and t2 lost 1 (300), all with the reason MESSAGE_TOO_OLD.
        X1.a_2 metrics = (X1.a_2) new DispatchTask(6, store).e();
        assertEquals(List.of(1000L, 1200L), List.of(metrics.a.a, metrics.a.b));
        // Each string joins the name, the count and the reason, so the set comparison checks all
        // three at once.
        for (X1.d_2 source : metrics.b) got.add(source.a + source.b.get(0).b + source.b.get(0).a);
        assertEquals(Set.of("t13MESSAGE_TOO_OLD", "t21MESSAGE_TOO_OLD"), Set.copyOf(got));

        now[0] = 1500;
        // Kind 8 with an a2.k_2 must clear the recorded drops and restart the window at 1500, as
        // the next metrics show.
        new DispatchTask(8, new a2.k_2(store)).e();
        metrics = (X1.a_2) new DispatchTask(6, store).e();
        assertEquals(1500L, metrics.a.a);
        assertTrue(metrics.b.isEmpty());

        // The callback gets the context fields 'cct' and 2, attempt 1 and force false. got already
        // holds the two metrics strings, hence subList(2).
        new DispatchTask(0, new a2.l_2(store, (context, attempt, force) -> got.add(context.a + context.b + attempt + force))).e();
        assertEquals(List.of("cct21false"), got.subList(2, got.size()));
    }

    /**
     * No constructor call can make an instance of it, so it fails under both kinds.
     */
    public abstract static class Abstract {}

    public static class Throws {
        /**
         * Because this constructor throws, its IllegalStateException must come back as the cause
         * of the reported failure.
         */
        public Throws() { throw new IllegalStateException(); }
    }

    public static class Hidden {
        /**
         * The constructor is private, so invoking it reflectively is refused with an
         * IllegalAccessException.
         */
        private Hidden() {}
    }

    /**
     * The class has no no-argument constructor. Kind 23 still produces an instance, and name stays
     * null, so no constructor runs.
     */
    public static class NoDefault {
        public final String name;
        public NoDefault(String name) { this.name = name; }
    }

    @Test
    public void objectsByConstructorOrAllocation() throws Exception {
        // Kind 22 is given a Constructor to invoke; kind 23 is given only the class.
        assertTrue(new DispatchTask(22, StringBuilder.class.getConstructor()).construct() instanceof StringBuilder);
        NoDefault allocated = (NoDefault) new DispatchTask(23, NoDefault.class).construct();
        assertNull(allocated.name);
    }

    @Test
    public void constructionFailuresExplained() throws Exception {
        // Each case pairs a task with the start of the message its RuntimeException must carry.
        // The cause's class is collected to check which reflective failure was wrapped.
        Object[][] cases = {
            {new DispatchTask(22, Abstract.class.getConstructor()), "Failed to invoke constructor"},
            {new DispatchTask(22, Throws.class.getConstructor()), "Failed to invoke constructor"},
            {new DispatchTask(22, Hidden.class.getDeclaredConstructor()), "Unexpected IllegalAccessException"},
            {new DispatchTask(23, Abstract.class), "Unable to create instance of class"},
        };
        for (Object[] c : cases) {
            try {
                ((DispatchTask) c[0]).construct();
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith((String) c[1]));
                got.add(e.getCause().getClass().getSimpleName());
            }
        }
        // For Throws, the expected cause is the constructor's own IllegalStateException rather
        // than a reflection wrapper.
        assertEquals(List.of("InstantiationException", "IllegalStateException", "IllegalAccessException", "InstantiationException"), got);
    }

    @Test
    public void handOffsToPluginKeyboardReplyAndVisitor() {
        GeneratedAndroidFirebaseCore.VoidResult result = new GeneratedAndroidFirebaseCore.VoidResult() {
            public void success() { got.add("ok"); }
            public void error(Throwable error) { got.add(error.getMessage()); }
        };
        // The result object's success adds "ok" and its error adds the message; "ok" is expected
        // here.
        new DispatchTask(0, result).j(new I2.k_2(null));
        // The framework's answer true must reach the callback unchanged.
        new DispatchTask(0, (io.flutter.embedding.android.KeyboardManager.Responder.OnKeyEventHandledCallback) got::add).onFrameworkResponse(true);

        InProcessMessenger platform = new InProcessMessenger();
        StandardMessageCodec codec = new StandardMessageCodec();
        // The peer plays the Dart side. A message of "bad" gets an error list of code, message and
        // details, and anything else gets a one-element list.
        platform.getPeer().setMessageHandler("ch", (message, reply) ->
                reply.reply(codec.encodeMessage(codec.decodeMessage(message).equals("bad") ? List.of("E1", "bad call", "x") : List.of("fine"))));
        MethodChannel.Result pigeon = new MethodChannel.Result() {
            public void success(Object value) { got.add(value); }
            public void error(String code, String message, Object details) { got.add(code + " " + message + " " + details); }
            public void notImplemented() {}
        };
        BasicMessageChannel<Object> channel = new BasicMessageChannel<>(platform, "ch", codec);
        // The peer answers "good" with the list ["fine"], which must reach the wrapped Result's
        // success as its single element "fine".
        channel.send("good", new DispatchTask(0, new MethodResultReply(pigeon)));
        assertEquals(List.of("ok", true, "fine"), got);

        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        inner.addView(new TextView(context));
        root.addView(inner);
        // The TextView sits two levels down, inside inner, so run must search nested layouts and
        // match either of the given classes.
        assertTrue(new DispatchTask(0, new Class[] {ImageView.class, TextView.class}).run(root));
    }

    @Test
    public void sdkErrorRoutedToCallback() {
        BaseError error = new BaseError(1, 2, "lost");
        // The dynamic proxy implements the Bluetooth callback interface and records each invoked
        // method's name with its first argument. The only call expected is onError with this same
        // BaseError.
        new DispatchTask(0, error).onHandle(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IBluetoothCallback.class}, (proxy, method, args) -> got.add(method.getName() + " " + args[0])));
        assertEquals(List.of("onError " + error), got);
    }
}
