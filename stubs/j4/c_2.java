// Stand-in for the JSON library's reflection helper: its record helper and a constructor's description.
package j4;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.stream.Collectors;

public final class c_2 {
    public static final A2.y4_2 a = new A2.y4_2();

    /** For example "java.lang.StringBuilder(java.lang.String)". */
    public static String b(Constructor<?> constructor) {
        return constructor.getDeclaringClass().getName() + Arrays.stream(constructor.getParameterTypes())
                .map(Class::getName).collect(Collectors.joining(", ", "(", ")"));
    }
}
