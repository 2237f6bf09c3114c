/*
 * Static helpers for streams: read everything as UTF-8 text, and close without throwing on
 * IOException.
 */
package ioutil;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** The whole stream as UTF-8 text. */
    public static String readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read gives -1 only at end of stream; each pass appends up to 8192 bytes, and the stream
        // is left open.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps a multi-byte character split across two reads intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Closes c if it is not null; a failure is logged with message. */
    public static void closeQuietly(Closeable c, String message) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // Only IOException is caught and logged under a fixed tag; other exceptions from close
            // still propagate.
            Log.e("FirebaseCrashlytics", message, e);
        }
    }
}
