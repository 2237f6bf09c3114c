/*
 * Runs DispatchHost's flags. Each flag consumes its own number of following arguments, and run
 * returns the index just after them. --serve and --serve-gzip start a loopback HTTP server and
 * record its URL in the static field served, which a later --dispatch-post with the target
 * loopback reads, so the server flag must come first. The other flags build DispatchTask roles
 * from the objects their callers would pass and print what they return. Unlike CommonHost,
 * exceptions are not caught here and propagate into HostExample's test.
 */
package host;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpServer;

import pigeon.messages.DispatchTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The host example's part for DispatchTask: flags that play a server on loopback, and calls of
 * DispatchTask's roles as their callers make them, each printing what it gives.
 *
 * <pre>
 * --serve CODE BODY          a server on loopback answering CODE with BODY (for 3xx, BODY is the
 *                            Location); --serve-gzip sends BODY gzip-compressed
 * --dispatch-post URL TEXT   POST a batch of one log request {"message": TEXT} to URL
 *                            ("loopback": the server above)
 * --dispatch-events TTL_MS TRANSPORT:AGE_MS,...
 *                            events of those ages in a new event store; expired ones counted
 *                            and deleted, the metrics loaded, uploaded, and the contexts rescheduled
 * --dispatch-scale TIME_US SAMPLE_RATE TOTAL_SAMPLES   the sample number of a time
 * --dispatch-construct CLASS an instance by its no-args constructor, else by allocation
 * </pre>
 */
final class DispatchHost {
    /**
     * HostExample checks membership here; run's default branch covers --dispatch-construct.
     */
    static final List<String> FLAGS = List.of("--serve", "--serve-gzip", "--dispatch-post", "--dispatch-events", "--dispatch-scale", "--dispatch-construct");
    /**
     * The base URL of the most recently started server, null until a --serve flag runs. Each
     * --serve starts another server and overwrites this field.
     */
    private static String served;

    /** Handles flag, whose values start at args[i]; returns the index after them. */
    static int run(Context context, String flag, List<String> args, int i) throws Exception {
        switch (flag) {
            case "--serve":
            case "--serve-gzip": {
                int code = Integer.parseInt(args.get(i++));
                String body = args.get(i++);
                // Port 0 lets the system pick a free port, and a backlog of 0 uses the server's
                // default.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", exchange -> {
                    // The handler expects a gzip-compressed request body and prints its method,
                    // URI, Content-Type and decompressed text before answering.
                    System.out.println("server got " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                            + exchange.getRequestHeaders().getFirst("Content-Type") + ", gzip: "
                            + new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), UTF_8));
                    byte[] answer = flag.equals("--serve") ? body.getBytes(UTF_8) : gzip(body);
                    if (flag.equals("--serve-gzip")) exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                    // For any 3xx code, the body doubles as the Location header while still being
                    // sent as the body.
                    if (code / 100 == 3) exchange.getResponseHeaders().add("Location", body);
                    // The length passed is the exact byte count of answer, compressed or not. A
                    // zero length, from an empty --serve body, makes the JDK server use chunked
                    // encoding.
                    exchange.sendResponseHeaders(code, answer.length);
                    exchange.getResponseBody().write(answer);
                    exchange.close();
                });
                server.start();
                // served ends in a slash, and the context at "/" answers every path under it.
                served = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                System.out.println("serving on " + served);
                return i;
            }
            case "--dispatch-post": {
                String url = args.get(i++);
                // The literal "loopback" stands for the server started earlier. If none has
                // started, served is null and new URL throws.
                URL target = new URL(url.equals("loopback") ? served : url);
                // The batch holds a single map with the one key message.
                T1.m_2 batch = new T1.m_2(List.of(Map.of("message", args.get(i++))));
                S1.b_2 response = new DispatchTask(0, new S1.c_2(30000)).d(new A2.i_2(target, batch, null));
                System.out.println("POST " + target + " -> code " + response.a + ", redirect " + response.b + ", wait " + response.c + " ms");
                return i;
            }
            case "--dispatch-events": {
                // The first argument is a long passed to b2.e_2, and the second is the
                // comma-separated TRANSPORT:AGE_MS list. The store opens events.db with
                // System.currentTimeMillis as its clock.
                b2.h_2 store = new b2.h_2(context, "events.db", System::currentTimeMillis, new b2.e_2(Long.parseLong(args.get(i++))));
                SQLiteDatabase db = store.b();
                // Inserts the transport_contexts row with id 1 that every event below names as its
                // context_id. OR IGNORE skips the insert when that row already exists.
                db.execSQL("INSERT OR IGNORE INTO transport_contexts VALUES (1, 'cct', 0)");
                for (String event : args.get(i++).split(",")) {
                    String[] parts = event.split(":");
                    // Each timestamp is now minus the event's age, so "cct:5000" is five seconds
                    // old. A part without a colon throws ArrayIndexOutOfBoundsException here.
                    db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (1, ?, ?)",
                            new Object[] {parts[0], System.currentTimeMillis() - Long.parseLong(parts[1])});
                }
                // The steps run in order: expired events are deleted first, metrics are loaded
                // before and after the upload job so both states print, and rescheduling runs last
                // while the store is still open.
                System.out.println("expired events deleted: " + new DispatchTask(7, store).e());
                printMetrics((X1.a_2) new DispatchTask(6, store).e());
                new DispatchTask(8, new a2.k_2(store)).e();
                System.out.println("metrics uploaded");
                printMetrics((X1.a_2) new DispatchTask(6, store).e());
                // The callback prints each context handed to it with its attempt number; force is
                // not printed.
                new DispatchTask(0, new a2.l_2(store, (c, attempt, force) ->
                        System.out.println("rescheduled " + c.a + " (priority " + c.b + "), attempt " + attempt))).e();
                store.close();
                return i;
            }
            case "--dispatch-scale": {
                long time = Long.parseLong(args.get(i++));
                // The sample rate is read as an int, then the total samples as a long, both after
                // the time.
                E0.u_2 metadata = new E0.u_2(Integer.parseInt(args.get(i++)), Long.parseLong(args.get(i++)));
                System.out.println(time + " us -> sample " + new DispatchTask(0, metadata).c(time));
                return i;
            }
            default: {
                // Class.forName throws for an unknown name, and that exception is not caught here.
                Class<?> type = Class.forName(args.get(i++));
                DispatchTask task;
                try {
                    // getDeclaredConstructor finds a no-args constructor of any visibility.
                    // Without one, kind 23 is given the Class itself.
                    task = new DispatchTask(22, type.getDeclaredConstructor());
                } catch (NoSuchMethodException e) {
                    task = new DispatchTask(23, type);
                }
                try {
                    // task.kind tells which path was taken. A RuntimeException from construct is
                    // printed with its message and cause instead of ending the run.
                    System.out.println(type.getName() + " -> an instance of " + task.construct().getClass().getName()
                            + (task.kind == 22 ? " by its constructor" : " by allocation"));
                } catch (RuntimeException e) {
                    System.out.println(type.getName() + " -> " + e.getMessage() + " (" + e.getCause() + ")");
                }
                return i;
            }
        }
    }

    private static void printMetrics(X1.a_2 metrics) {
        // Prints the window's two ends, then one line per dropped entry of each source.
        System.out.println("metrics from " + metrics.a.a + " to " + metrics.a.b + " ms:");
        for (X1.d_2 source : metrics.b) {
            for (X1.b_2 dropped : source.b) {
                System.out.println("  " + source.a + " dropped " + dropped.b + " " + dropped.a);
            }
        }
    }

    /**
     * Closing the GZIPOutputStream at the end of the try block writes the gzip trailer, which must
     * happen before toByteArray reads the bytes.
     */
    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(UTF_8));
        }
        return bytes.toByteArray();
    }
}
