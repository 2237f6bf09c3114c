// Stand-in for an update: a.a is its value.
package Z3;

public final class I_2 {
    public final Part a;

    public I_2(Object value) {
        a = new Part(value);
    }

    public static final class Part {
        public final Object a;

        Part(Object a) {
            this.a = a;
        }
    }
}
