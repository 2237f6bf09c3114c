// Stand-in for a data encoder: the configuration (N3.d_2) it writes JSON with.
package X3;

public final class d_2 {
    public final Object b;

    public d_2(Object b) {
        this.b = b;
    }
}
