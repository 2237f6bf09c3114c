package host;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;

import clipboard.ClipboardPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.InProcessMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample {
    private static final Map<String, String> CHANNELS = Map.of("jl_ota", "com.calvirix.pindoudou/jl_ota");

    public static void main(String[] args) {
        // The Robolectric sandbox loads its own copy of this class, so the arguments travel as a
        // system property.
        System.setProperty("host.args", String.join("\n", args));
        org.junit.runner.Result result = new JUnitCore().run(HostExample.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final InProcessMessenger platform = new InProcessMessenger();
    private final InProcessMessenger dart = platform.getPeer();

    @Test
    public void run() throws Exception {
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, platform);
        new ClipboardPlugin().onAttachedToEngine(binding);

        String joined = System.getProperty("host.args", "");
        List<String> args = joined.isEmpty() ? List.of() : Arrays.asList(joined.split("\n", -1));
        int i = 0;
        while (i < args.size()) {
            String arg = args.get(i++);
            if (DispatchHost.FLAGS.contains(arg)) {
                i = DispatchHost.run(context, arg, args, i);
                continue;
            }
            switch (arg) {
                case "--clip-text":
                    clipboard().setPrimaryClip(ClipData.newPlainText("text", args.get(i++)));
                    break;
                case "--clip-html": {
                    String html = args.get(i++);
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
                    while (i < args.size() && args.get(i).contains("=") && !args.get(i).startsWith("--")) {
                        String[] pair = args.get(i++).split("=", 2);
                        arguments.put(pair[0], pair[1]);
                    }
                    call(CHANNELS.getOrDefault(arg, arg), method, arguments);
                }
            }
        }
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Serves the file at a content URI, as a gallery app would, and puts that URI on the clipboard. */
    private void putImage(File file) throws FileNotFoundException {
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    // pigeon.messages: FlutterCosApi calls Dart, so this side plays Dart's handler of its channel.
    private String cosAnswer = "success";

    /**
     * {@code FlutterCosApi resultSuccess key=K id=N header.NAME=VALUE... a=A b=B c.a=CA c.b=CB}: calls
     * resultSuccess as the storage plugin would (a, b and c are the params' fields; c only when a c.*
     * is given) and prints the four values Dart receives and the outcome that reaches the callback.
     */
    private void cosCall(String method, Map<String, Object> arguments) {
        pigeon.messages.MessageCodec codec = pigeon.messages.MessageCodec.instance;
        dart.setMessageHandler("dev.flutter.pigeon.FlutterCosApi.resultSuccessCallback", (message, reply) -> {
            List<?> values = (List<?>) codec.decodeMessage(message);
            pigeon.messages.S_2 got = (pigeon.messages.S_2) values.get(3);
            System.out.println("Dart resultSuccessCallback <- key=" + values.get(0) + " id=" + values.get(1)
                    + " header=" + values.get(2) + " params=" + (got == null ? null : "{a=" + got.a + ", b=" + got.b
                    + ", c=" + (got.c == null ? null : "{a=" + got.c.a + ", b=" + got.c.b + "}") + "}"));
            reply.reply(codec.encodeMessage(cosAnswer.equals("error")
                    ? Arrays.asList("cos-error", "Dart refused the result", values.get(0)) : List.of()));
        });
        java.util.HashMap<String, String> header = new java.util.HashMap<>();
        arguments.forEach((key, value) -> {
            if (key.startsWith("header.")) header.put(key.substring(7), (String) value);
        });
        pigeon.messages.S_2 params = new pigeon.messages.S_2();
        params.a = (String) arguments.get("a");
        params.b = (String) arguments.get("b");
        if (arguments.containsKey("c.a") || arguments.containsKey("c.b")) {
            params.c = new pigeon.messages.r_2();
            params.c.a = (String) arguments.get("c.a");
            params.c.b = (String) arguments.get("c.b");
        }
        Object id = arguments.get("id");
        String label = "FlutterCosApi " + method + " ->";
        new pigeon.messages.FlutterCosApi(platform).resultSuccess((String) arguments.get("key"),
                id == null ? null : Long.valueOf((String) id), header, params, new pigeon.messages.V_2() {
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
            for (int k = 0; k < Math.min(8, bytes.length); k++) head.append(String.format("%02X ", bytes[k]));
            return bytes.length + " bytes: " + head + "...";
        }
        return String.valueOf(value);
    }
}
