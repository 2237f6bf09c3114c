/*
 * Drives the plugins from a command line inside one Robolectric test. main passes the arguments
 * through a system property, and run reads them back and walks them left to right. DispatchHost's
 * and CommonHost's flags go to those classes, and JlOtaHost's flags act on the simulated Bluetooth
 * adapter and device. The clipboard flags set the primary clip, and anything else is a call sent
 * over the in-process messenger as Dart would send it. The main looper is idled after each call
 * and flag so output appears in order, and JlOtaHost.finish drains what is still scheduled at the
 * end.
 */
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;

import clipboard.ClipboardPlugin;
import com.calvirix.jl_ota.JlOtaPlugin;
import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.InProcessMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import pigeon.messages.FlutterCosApi;
import pigeon.messages.MessageCodec;
import pigeon.messages.ResultSuccessCallback;
import pigeon.messages.ResultSuccessParams;
import pigeon.messages.r_2;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host example: under Robolectric it plays the Flutter engine and the Dart side. It attaches
 * the plugins to a binding of the application context and the in-process messenger, then works
 * through its command line in order: flags play the system, and each call
 * {@code CHANNEL METHOD [key=value ...]} is sent as Dart would send it, its reply printed.
 *
 * <pre>
 * --clip-text TEXT     a plain-text clip
 * --clip-html HTML     an HTML clip
 * --clip-image FILE    a content URI of the image file FILE
 * --cos-answer error   Dart answers FlutterCosApi's resultSuccessCallback with an error (success: the default)
 * --serve, --dispatch-...  DispatchTask's jobs (see DispatchHost)
 * --session, --settings, --cos-outcome, --collect, ...  common, datastore and the Bluetooth assistant's events (see CommonHost)
 * jl_ota: --bluetooth-on, --bluetooth-off, --no-connect-permission; the device (the one named by
 * the next call's deviceId): --device-refuses (the GATT connection), --device-no-notify,
 * --device-refuses-writes, --device-disconnects (it drops the link), --notify HEX and --notify-other
 * HEX (a notification on the notify or another characteristic); --advance MS (time passing); --listen (Dart listens to the events only
 * from there on, else from the start). At the end, time runs on until nothing is left to do.
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    /**
     * Maps a short channel name from the command line to the full one; other names are used as
     * they stand.
     */
    private static final Map<String, String> CHANNELS = Map.of("jl_ota", "com.calvirix.pindoudou/jl_ota");

    public static void main(String[] args) {
        // The Robolectric sandbox loads its own copy of this class, so the arguments travel as a
        // system property.
        System.setProperty("host.args", String.join("\n", args));
        // JUnitCore runs the single test method. Each failure's trace goes to stderr, and the exit
        // code is 1 if any failure occurred.
        org.junit.runner.Result result = new JUnitCore().run(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final InProcessMessenger platform = new InProcessMessenger();
    /**
     * dart is the peer of platform, so what one side sends, the other side's handlers receive.
     */
    private final InProcessMessenger dart = platform.getPeer();

    @Test
    public void run() throws Exception {
        // The binding gives each plugin the application context and the platform side of the
        // messenger.
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, platform);
        new ClipboardPlugin().onAttachedToEngine(binding);

        String joined = System.getProperty("host.args", "");
        // An empty property means no arguments. Otherwise the limit -1 keeps empty arguments, such
        // as an empty TEXT, exactly as main joined them.
        List<String> args = joined.isEmpty() ? List.of() : Arrays.asList(joined.split("\n", -1));
        // Unless --listen appears anywhere on the line, JlOtaHost sends listen at once, so events
        // print from the start.
        JlOtaHost jlOta = new JlOtaHost(binding, dart, !args.contains("--listen"));
        int i = 0;
        // i always points at the next unread argument, and every branch leaves it past the values
        // it consumed.
        while (i < args.size()) {
            String arg = args.get(i++);
            if (DispatchHost.FLAGS.contains(arg)) {
                i = DispatchHost.run(context, arg, args, i);
                continue;
            }
            if (CommonHost.FLAGS.contains(arg)) {
                i = CommonHost.run(context, arg, args, i);
                continue;
            }
            if (JlOtaHost.FLAGS.containsKey(arg)) {
                // subList(i, i += n) takes the flag's n values and moves i past them. Java
                // evaluates the first argument before the assignment, so the sublist starts at the
                // old i.
                jlOta.flag(arg, args.subList(i, i += JlOtaHost.FLAGS.get(arg)));
                continue;
            }
            switch (arg) {
                case "--clip-text":
                    clipboard().setPrimaryClip(ClipData.newPlainText("text", args.get(i++)));
                    break;
                case "--clip-html": {
                    String html = args.get(i++);
                    // The clip keeps the HTML and, as its text, the HTML rendered to plain text.
                    clipboard().setPrimaryClip(ClipData.newHtmlText("html", Html.fromHtml(html, 0).toString(), html));
                    break;
                }
                case "--clip-image":
                    putImage(new File(args.get(i++)));
                    break;
                case "--cos-answer":
                    cosAnswer = args.get(i++);
                    break;
                default: {
                    // A call: the channel, the method, then its key=value arguments.
                    String method = args.get(i++);
                    Map<String, Object> arguments = new LinkedHashMap<>();
                    // Only arguments that contain = and do not start with -- are read as pairs.
                    // The split limit of 2 keeps further = signs, so "a=b=c" maps a to "b=c", and
                    // every value stays a String.
                    while (i < args.size() && args.get(i).contains("=") && !args.get(i).startsWith("--")) {
                        String[] pair = args.get(i++).split("=", 2);
                        arguments.put(pair[0], pair[1]);
                    }
                    // A deviceId naming a valid address is set up with the flags seen so far
                    // before the plugin receives the call.
                    jlOta.prepare(arguments.get("deviceId"));
                    call(CHANNELS.getOrDefault(arg, arg), method, arguments);
                }
            }
        }
        jlOta.finish();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Serves the file at a content URI, as a gallery app would, and puts that URI on the clipboard. */
    private void putImage(File file) throws FileNotFoundException {
        // The URI ends with the file's name alone, so files with the same name in different
        // folders share one URI.
        Uri uri = Uri.parse("content://host.example.images/" + file.getName());
        shadowOf(context.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        ClipDescription description = new ClipDescription("image", new String[] {mime == null ? "image/*" : mime});
        clipboard().setPrimaryClip(new ClipData(description, new ClipData.Item(uri)));
    }

    private void call(String channel, String method, Map<String, Object> arguments) {
        if (channel.equals("FlutterCosApi")) {
            cosCall(method, arguments);
            return;
        }
        // The label captures the arguments as sent, for whichever of the three outcomes arrives.
        String label = channel + " " + method + arguments;
        new MethodChannel(dart, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println(label + " -> " + describe(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(label + " -> error " + code + ": " + message);
            }

            @Override
            public void notImplemented() {
                System.out.println(label + " -> not implemented");
            }
        });
        // Idling runs what the call posted to the main looper, so its reply normally prints before
        // the next argument is handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // pigeon.messages: FlutterCosApi calls Dart, so this side plays Dart's handler of its channel.
    private String cosAnswer = "success";

    /**
     * {@code FlutterCosApi resultSuccess key=K id=N header.NAME=VALUE... a=A b=B c.a=CA c.b=CB}: calls
     * resultSuccess as the storage plugin would (a, b and c are the params' fields; c only when a c.*
     * is given) and prints the four values Dart receives and the outcome that reaches the callback.
     */
    private void cosCall(String method, Map<String, Object> arguments) {
        MessageCodec codec = MessageCodec.instance;
        // The handler is registered again on every call, replacing the previous one. It decodes
        // the four values key, id, header and params, prints them, and replies.
        dart.setMessageHandler("dev.flutter.pigeon.FlutterCosApi.resultSuccessCallback", (message, reply) -> {
            List<?> values = (List<?>) codec.decodeMessage(message);
            ResultSuccessParams got = (ResultSuccessParams) values.get(3);
            System.out.println("Dart resultSuccessCallback <- key=" + values.get(0) + " id=" + values.get(1)
                    + " header=" + values.get(2) + " params=" + (got == null ? null : "{a=" + got.a + ", b=" + got.b
                    + ", c=" + (got.c == null ? null : "{a=" + got.c.a + ", b=" + got.c.b + "}") + "}"));
            // An error reply is the list of code, message and details, with the received key as
            // details; a success reply is an empty list.
            reply.reply(codec.encodeMessage(cosAnswer.equals("error")
                    ? Arrays.asList("cos-error", "Dart refused the result", values.get(0)) : List.of()));
        });
        HashMap<String, String> header = new HashMap<>();
        arguments.forEach((key, value) -> {
            // Only keys prefixed "header." go into the header, with those seven characters
            // removed, so header.Range=x maps Range to x.
            if (key.startsWith("header.")) header.put(key.substring(7), (String) value);
        });
        ResultSuccessParams params = new ResultSuccessParams();
        params.a = (String) arguments.get("a");
        params.b = (String) arguments.get("b");
        // c is built only when c.a or c.b is given; otherwise it is not set here.
        if (arguments.containsKey("c.a") || arguments.containsKey("c.b")) {
            params.c = new r_2();
            params.c.a = (String) arguments.get("c.a");
            params.c.b = (String) arguments.get("c.b");
        }
        Object id = arguments.get("id");
        String label = "FlutterCosApi " + method + " ->";
        // id, when given, must be a decimal long. Otherwise Long.valueOf throws
        // NumberFormatException, which fails the test.
        new FlutterCosApi(platform).resultSuccess((String) arguments.get("key"),
                id == null ? null : Long.valueOf((String) id), header, params, new ResultSuccessCallback() {
                    @Override
                    public void success() {
                        System.out.println(label + " success");
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        System.out.println(label + " error " + code + ": " + message + " (" + details + ")");
                    }
                });
    }

    static String describe(Object value) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            StringBuilder head = new StringBuilder();
            // At most the first eight bytes are shown in hex: the array {1, (byte) 0xAB} prints as
            // "2 bytes: 01 AB ...".
            for (int k = 0; k < Math.min(8, bytes.length); k++) head.append(String.format("%02X ", bytes[k]));
            return bytes.length + " bytes: " + head + "...";
        }
        return String.valueOf(value);
    }

    /** The jl_ota block: the plugin, its events and log, and the system and device it talks to. */
    static final class JlOtaHost {
        /**
         * Each flag with the number of values it takes; run slices exactly that many values from
         * the arguments.
         */
        static final Map<String, Integer> FLAGS = Map.ofEntries(Map.entry("--bluetooth-on", 0),
                Map.entry("--bluetooth-off", 0), Map.entry("--no-connect-permission", 0), Map.entry("--device-refuses", 0),
                Map.entry("--device-no-notify", 0), Map.entry("--device-refuses-writes", 0),
                Map.entry("--device-disconnects", 0), Map.entry("--notify", 1), Map.entry("--notify-other", 1),
                Map.entry("--advance", 1), Map.entry("--listen", 0));
        /**
         * The event channel: listen is sent to it, and the plugin's events arrive on it.
         */
        private static final String EVENTS = "com.calvirix.pindoudou/jl_ota/events";
        private final InProcessMessenger dart;
        /**
         * Every flag seen so far. Device behaviour is read from this set when a device is prepared
         * and when it connects, so device flags must come before the call that connects.
         */
        private final Set<String> flags = new HashSet<>();
        /**
         * Event times print relative to this value in uptime milliseconds, which advance with the
         * simulated looper clock.
         */
        private final long start = SystemClock.uptimeMillis();
        /**
         * The last device prepared and its service; the notify, disconnect and write flags act on
         * that device's newest GATT connection.
         */
        private BluetoothDevice device;
        private BluetoothGattService service;

        JlOtaHost(FlutterPlugin.FlutterPluginBinding binding, InProcessMessenger dart, boolean listen) {
            this.dart = dart;
            // stdout becomes an autoflushing UTF-8 stream on the real file descriptor, and the
            // plugin's log below writes through this same stream, so both kinds of output
            // interleave in order.
            PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
            System.setOut(out);
            // The plugin's log: android.util.Log lines of the tag JlOta.
            ShadowLog.stream = new PrintStream(new ByteArrayOutputStream() {
                @Override
                public synchronized void flush() {
                    // Each flush, which the autoflushing stream triggers on println, keeps only
                    // JlOta lines of any level and then clears the buffer, so no line prints
                    // twice.
                    for (String line : toString(StandardCharsets.UTF_8).split("\n")) {
                        if (line.matches("[VDIWE]/" + "JlOta: .*")) out.println("  log " + line);
                    }
                    reset();
                }
            }, true, StandardCharsets.UTF_8);
            new JlOtaPlugin().onAttachedToEngine(binding);
            // Messages the plugin sends on the event channel are decoded as envelopes. A success
            // prints the event with its time since start, and an error prints its code and
            // message.
            dart.setMessageHandler(EVENTS, (message, reply) -> StandardMethodCodec.INSTANCE.decodeEnvelope(message,
                    new MethodChannel.Result() {
                        @Override
                        public void success(Object event) {
                            out.println("event +" + (SystemClock.uptimeMillis() - start) + "ms " + event);
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            out.println("event error " + code + ": " + message);
                        }

                        @Override
                        public void notImplemented() {
                            out.println("events ended");
                        }
                    }));
            // listen is sent only after the event handler is registered, so the first events
            // already have somewhere to go.
            if (listen) flag("--listen", List.of());
        }

        void flag(String flag, List<String> values) {
            // The flag is recorded first, so connections made later, through prepare's
            // interceptor, see it too.
            flags.add(flag);
            switch (flag) {
                case "--bluetooth-on":
                case "--bluetooth-off":
                    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(flag.equals("--bluetooth-on"));
                    break;
                case "--notify":
                case "--notify-other": {
                    BluetoothGatt gatt = gatt();
                    // --notify-other raises the notification on the write characteristic instead
                    // of the notify one.
                    UUID uuid = flag.equals("--notify") ? BluetoothConstant.UUID_NOTIFICATION : BluetoothConstant.UUID_WRITE;
                    // With no connection yet, nothing is sent. Spaces are stripped from HEX first,
                    // so "01 02" and "0102" give the same two bytes.
                    if (gatt != null) shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
                            service.getCharacteristic(uuid), HexFormat.of().parseHex(values.get(0).replace(" ", "")));
                    break;
                }
                case "--device-disconnects":
                    if (gatt() != null) shadowOf(gatt()).notifyDisconnection(device.getAddress());
                    break;
                case "--device-refuses-writes":
                    // This changes the current connection; the interceptor in prepare applies the
                    // same result to connections made afterwards.
                    if (gatt() != null) shadowOf(gatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                    break;
                case "--advance":
                    // Moves the looper's clock forward by MS, running every task that falls due,
                    // such as timeouts.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(values.get(0))));
                    break;
                case "--listen":
                    dart.send(EVENTS, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), null);
                    break;
                default:
            }
            // Every flag ends by idling the main looper, so whatever it triggered runs before the
            // next argument.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Makes the device at this address answer as the flags say, before a call names it. */
        void prepare(Object address) {
            // Anything other than a valid address string leaves the current device and service
            // unchanged.
            if (!(address instanceof String) || !BluetoothAdapter.checkBluetoothAddress((String) address)) return;
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice((String) address);
            // Builds a primary service with a notify characteristic carrying the CCC descriptor
            // and a write-without-response characteristic, under BluetoothConstant's UUIDs.
            service = new BluetoothGattService(BluetoothConstant.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BluetoothConstant.UUID_NOTIFICATION,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(BluetoothConstant.UUID_CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(notify);
            service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothConstant.UUID_WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(device).setShouldThrowSecurityExceptions(flags.contains("--no-connect-permission"));
            // The interceptor runs for each GATT connection to this device and reads flags at that
            // moment, so a flag given after prepare still applies to a later connection.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                ShadowBluetoothGatt shadow = shadowOf(gatt);
                shadow.addDiscoverableService(service);
                if (!flags.contains("--device-no-notify")) shadow.allowCharacteristicNotification(notify);
                if (flags.contains("--device-refuses-writes")) shadow.setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
                // The outcome is posted rather than delivered at once, so it arrives on a later
                // looper run, after the connect call has returned. --device-refuses reports a
                // disconnected state instead of a connection.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (flags.contains("--device-refuses")) {
                        shadow.getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                    } else {
                        shadow.notifyConnection(device.getAddress());
                    }
                });
            });
        }

        private BluetoothGatt gatt() {
            List<BluetoothGatt> gatts = device == null ? List.of() : shadowOf(device).getBluetoothGatts();
            // The newest connection is the last in the list, and with none the result is null.
            return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
        }

        /** Time runs on until nothing is left to do. */
        void finish() {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            while (!looper.getNextScheduledTaskTime().isZero()) looper.runToNextTask();
        }
    }
}
