// Stand-in for the JSON encoder's writer: writes values as JSON with Android's JsonWriter, through
// the configured encoders for other types.
package N3;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Base64;
import java.util.Map;

public final class e_2 {
    public final JsonWriter b;
    private final Map<Class<?>, c_2> objectEncoders;
    private final Map<Class<?>, c_2> valueEncoders;
    private final c_2 fallback;
    private final boolean ignoreNulls;

    public e_2(Writer writer, Map<Class<?>, c_2> objectEncoders, Map<Class<?>, c_2> valueEncoders, c_2 fallback, boolean ignoreNulls) {
        this.b = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
        this.ignoreNulls = ignoreNulls;
    }

    /** Writes one field of the object being written. */
    public e_2 g(String name, Object value) throws IOException {
        if (value != null || !ignoreNulls) {
            b.name(name);
            h(value);
        }
        return this;
    }

    /** Writes value; throws L3.b_2 for a type that no encoder takes. */
    public e_2 h(Object value) throws IOException {
        if (value == null) {
            b.nullValue();
        } else if (value instanceof Number) {
            b.value((Number) value);
        } else if (value instanceof Boolean) {
            b.value((Boolean) value);
        } else if (value instanceof CharSequence) {
            b.value(value.toString());
        } else if (value instanceof byte[]) {
            b.value(Base64.getEncoder().encodeToString((byte[]) value));
        } else if (value instanceof Map) {
            b.beginObject();
            // Every key is written here as String.valueOf(key), whereas the library's JSON encoder
            // takes only String map keys and throws its encoding exception for any other key.
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                g(String.valueOf(entry.getKey()), entry.getValue());
            }
            b.endObject();
        } else if (value instanceof Iterable) {
            b.beginArray();
            for (Object item : (Iterable<?>) value) {
                h(item);
            }
            b.endArray();
        } else if (valueEncoders.containsKey(value.getClass())) {
            valueEncoders.get(value.getClass()).a(value, this);
        } else {
            c_2 encoder = objectEncoders.getOrDefault(value.getClass(), fallback);
            if (encoder == null) {
                throw new L3.b_2("Couldn't find encoder for type " + value.getClass().getName());
            }
            b.beginObject();
            encoder.a(value, this);
            b.endObject();
        }
        return this;
    }

    /** Ends the writing: what was written is flushed to the writer. */
    public void j() throws IOException {
        b.flush();
    }
}
