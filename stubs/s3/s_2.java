// Stand-in for the component framework's container: the components it holds, by qualified type.
package s3;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class s_2 implements b_2 {
    private final Map<q_2, Object> components;

    public s_2(Map<q_2, Object> components) {
        this.components = components;
    }

    public Object get(Class<?> type) {
        return c(q_2.a(type));
    }

    /** A provider of the component of that type, looked up when asked. */
    public Supplier<Object> b(Class<?> type) {
        return () -> get(type);
    }

    public Object c(q_2 key) {
        return components.get(key);
    }

    /** The set of components under key (empty when there is none). */
    public Set<Object> d(q_2 key) {
        Object component = components.get(key);
        return component == null ? Set.of() : Set.of(component);
    }
}
