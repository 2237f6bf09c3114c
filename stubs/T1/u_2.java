// Stand-in for the transport's log response: how long to wait before the next request.
package T1;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

public final class u_2 {
    public final long a;

    public u_2(long a) {
        this.a = a;
    }

    /** Reads {"nextRequestWaitMillis": N} (a number or a string), other names skipped. */
    public static u_2 a(Reader body) throws IOException {
        JsonReader reader = new JsonReader(body);
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                if (!reader.nextName().equals("nextRequestWaitMillis")) {
                    reader.skipValue();
                } else if (reader.peek() == JsonToken.STRING) {
                    return new u_2(Long.parseLong(reader.nextString()));
                } else {
                    return new u_2(reader.nextLong());
                }
            }
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            reader.close();
        }
    }
}
