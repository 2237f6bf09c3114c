/*
 * For classes written as a single scalar; consulted before any ObjectEncoder.
 */
package encoding;

import java.io.IOException;

/** Writes an object as one plain value through context.add(value). */
public interface ValueEncoder<T> {
    void encode(T value, JsonEncoderContext context) throws IOException;
}
