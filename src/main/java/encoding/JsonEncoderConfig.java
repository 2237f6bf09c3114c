/*
 * Groups the four constructor arguments of JsonEncoderContext so one configuration can be handed
 * around; the maps are kept as passed.
 */
package encoding;

import java.util.Map;

/** The encoders by class, the fallback for other objects, and whether null fields are left out. */
public final class JsonEncoderConfig {
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    /**
     * Taken for any non-plain object whose exact class is in neither map.
     */
    public final ObjectEncoder<Object> fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonEncoderConfig(Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders,
            ObjectEncoder<Object> fallbackEncoder, boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
