/*
 * Robolectric tests that drive ClipboardPlugin over an in-process message channel as Dart would,
 * then check each method's answer against clipboard state the test sets up. Each test attaches a
 * plugin, fills the system clipboard through the text and clip helpers, and reads results through
 * call, which folds every outcome into one comparable value. Native graphics mode is on so Bitmap
 * compress and decode produce real image bytes.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.textclassifier.TextClassifier;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.InProcessMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardPluginTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    private final InProcessMessenger platform = new InProcessMessenger();

    @Before
    public void attach() {
        // JUnit makes a new instance per test, so each test has its own messenger and a freshly
        // attached plugin.
        new ClipboardPlugin().onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, platform));
    }

    /** Calls the plugin as Dart does and returns the success value, "notImplemented", the error code or "no reply". */
    private Object call(String method) {
        // A one-element array because the anonymous Result can only write through an effectively
        // final local; out[0] stays "no reply" unless an answer arrives before invokeMethod
        // returns.
        Object[] out = {"no reply"};
        new MethodChannel(platform.getPeer(), "clipboard_plus").invokeMethod(method, null, new MethodChannel.Result() {
            public void success(Object result) { out[0] = result; }
            // Only the code is kept, so tests compare error codes, not messages.
            public void error(String code, String message, Object details) { out[0] = code; }
            public void notImplemented() { out[0] = "notImplemented"; }
        });
        return out[0];
    }

    private void text(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("t", text));
    }

    private void clip(String mime, ClipData.Item item) {
        // Lets a test choose the MIME type, so one URI item can be presented as an image or as a
        // uri-list.
        clipboard.setPrimaryClip(new ClipData(new ClipDescription("c", new String[] {mime}), item));
    }

    @Test
    public void getUrlAndHasUrlsReadOneWholeUrl() {
        text("https://example.com/a?b=1");
        assertEquals("https://example.com/a?b=1", call("getUrl"));
        assertEquals(true, call("hasUrls"));

        // hasUrls trims, getUrl does not.
        text("  https://example.com  ");
        assertEquals(true, call("hasUrls"));
        assertNull(call("getUrl"));

        text("see https://example.com now");
        // A URL inside other words counts for neither method, so only text that is wholly a URL
        // qualifies.
        assertEquals(false, call("hasUrls"));
        assertNull(call("getUrl"));
    }

    @Test
    public void hasUrlsAcceptsUriListsAndTrustsTheSystemScore() {
        clip(ClipDescription.MIMETYPE_TEXT_URILIST, new ClipData.Item(Uri.parse("https://example.com")));
        assertEquals(true, call("hasUrls"));
        // The uri-list clip counts for hasUrls, yet getUrl gives null for it.
        assertNull(call("getUrl"));

        text("not a url");
        ClipDescription description = clipboard.getPrimaryClip().getDescription();
        // Sets the TYPE_URL score that ClipboardConfidence.score reads; with classification
        // complete the test expects 0.9 to make plain words count as a URL.
        description.setConfidenceScores(Map.of(TextClassifier.TYPE_URL, 0.9f));
        description.setClassificationStatus(ClipDescription.CLASSIFICATION_COMPLETE);
        assertEquals(true, call("hasUrls"));
        // A low score wins over a text that is a URL.
        text("https://example.com");
        clipboard.getPrimaryClip().getDescription().setConfidenceScores(Map.of(TextClassifier.TYPE_URL, 0.2f));
        clipboard.getPrimaryClip().getDescription().setClassificationStatus(ClipDescription.CLASSIFICATION_COMPLETE);
        assertEquals(false, call("hasUrls"));
    }

    @Test
    public void contentTypesCountHtmlAsStringsAndAnyImageType() {
        clipboard.setPrimaryClip(ClipData.newHtmlText("h", "hi", "<b>hi</b>"));
        // HTML counts as strings but not as URLs, images or colors.
        assertEquals(Map.of("hasUrls", false, "hasStrings", true, "hasImages", false, "hasColors", false),
                call("getContentTypes"));

        // Any image type counts as an image, here webp, and it is not a color.
        clip("image/webp", new ClipData.Item(Uri.parse("content://images/1")));
        assertEquals(true, call("hasImages"));
        assertEquals(false, call("hasColors"));
        assertEquals(true, ((Map<?, ?>) call("getContentTypes")).get("hasImages"));
    }

    @Test
    public void getImageGivesPngOfTheFirstItemsUri() {
        Bitmap jpeg = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Stored as JPEG so the test shows a conversion to PNG rather than a pass-through.
        jpeg.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Uri uri = Uri.parse("content://images/2");
        // Robolectric's content-resolver shadow serves these bytes for that URI.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        clip("image/jpeg", new ClipData.Item(uri));

        byte[] png = (byte[]) call("getImage");
        // The first two bytes match the PNG signature, and decoding confirms the 5 by 4 size
        // survived.
        assertEquals(0x89, png[0] & 0xFF);
        assertEquals('P', png[1]);
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(5, decoded.getWidth());
        assertEquals(4, decoded.getHeight());

        // Content that is not an image, and a text clip, give null.
        Uri notImage = Uri.parse("content://images/3");
        // Three arbitrary bytes under an image/png type; the test expects null, so the declared
        // type alone does not make an image.
        shadowOf(context.getContentResolver()).registerInputStream(notImage, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        clip("image/png", new ClipData.Item(notImage));
        assertNull(call("getImage"));
        text("https://example.com");
        assertNull(call("getImage"));
    }

    @Test
    public void clearEmptiesTheClipboardAndUnknownMethodsAreNotImplemented() {
        text("https://example.com");
        // clear succeeds with null, leaves no primary clip, and a later hasUrls sees nothing.
        assertNull(call("clear"));
        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(false, call("hasUrls"));
        // paste is not a handled method, so the Result's notImplemented path runs.
        assertEquals("notImplemented", call("paste"));
    }
}
