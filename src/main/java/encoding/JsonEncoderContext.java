/*
 * Writes one Java value tree into a JsonWriter around the caller's Writer; add(Object) tests types
 * in a fixed order, so a value matching several tests takes the first, and encoders write through
 * add again, so nesting reuses the same dispatch.
 */
package encoding;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON: plain values, arrays, collections and maps directly, other objects through
 * the value encoder or object encoder of their class, else the fallback (an object encoder).
 */
public final class JsonEncoderContext {
    public final JsonWriter jsonWriter;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders,
            ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /** A named field of the object being written; a null value is left out when the config says so. */
    public JsonEncoderContext add(String name, Object value) throws IOException {
        // Named fields with null values, null map values included, are dropped under
        // ignoreNullValues, but a null array or collection item goes through add(Object) and is
        // still written as null.
        if (value == null && ignoreNullValues) {
            return this;
        }
        jsonWriter.name(name);
        return add(value);
    }

    @SuppressWarnings("unchecked")
    public JsonEncoderContext add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) {
            jsonWriter.value(value.toString());
        } else if (value instanceof Collection || value instanceof Object[]) {
            jsonWriter.beginArray();
            // Arrays.asList lets Object[] share the collection loop; a primitive array such as
            // int[] is not an Object[] and falls through to the encoder lookup.
            for (Object item : value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value)) {
                add(item);
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // String.valueOf turns every key into a name: a null key becomes "null", and keys
                // 1 and "1" both write the name "1".
                add(String.valueOf(entry.getKey()), entry.getValue());
            }
            jsonWriter.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            ((ValueEncoder<Object>) valueEncoders.get(value.getClass())).encode(value, this);
        } else {
            // Lookup is by exact class, so a subclass of a registered class misses and goes to the
            // fallback.
            ObjectEncoder<Object> encoder = (ObjectEncoder<Object>) objectEncoders.get(value.getClass());
            // The context brackets the object itself, so an ObjectEncoder writes only named
            // fields.
            jsonWriter.beginObject();
            (encoder != null ? encoder : fallbackEncoder).encode(value, this);
            jsonWriter.endObject();
        }
        return this;
    }

    /** Flushes what was written; the writer stays open. */
    public void close() throws IOException {
        jsonWriter.flush();
    }
}
