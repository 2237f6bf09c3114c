/*
 * Invoked by the context between beginObject and endObject for a value's class.
 */
package encoding;

import java.io.IOException;

/** Writes an object's fields through context.add(name, value). */
public interface ObjectEncoder<T> {
    void encode(T value, JsonEncoderContext context) throws IOException;
}
