// Stand-in for the JSON library's allocator: an instance made without a constructor, through the
// JVM's sun.misc.Unsafe where it has one.
package g4;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class u_2 {
    public static final u_2 a = create();

    public abstract Object a(Class<?> type) throws Exception;

    private static u_2 create() {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            return new u_2() {
                @Override
                public Object a(Class<?> type) throws Exception {
                    try {
                        return allocate.invoke(unsafe, type);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            };
        } catch (ReflectiveOperationException e) {
            // Without Unsafe this stub fails at once, unlike the JSON library's allocator, which
            // first tries Android's ObjectStreamClass and ObjectInputStream hooks.
            return new u_2() {
                @Override
                public Object a(Class<?> type) {
                    throw new UnsupportedOperationException("This JVM cannot allocate " + type + " without a constructor");
                }
            };
        }
    }
}
