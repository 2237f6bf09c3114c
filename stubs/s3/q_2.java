// Stand-in for the component framework's qualified type: a type with the qualifier it is known by.
package s3;

import java.util.Objects;

public final class q_2 {
    public final Class<?> qualifier;
    public final Class<?> type;

    public q_2(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    /** The type with no qualifier. */
    public static q_2 a(Class<?> type) {
        return new q_2(q_2.class, type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof q_2 && ((q_2) other).qualifier == qualifier && ((q_2) other).type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
