// Stand-in for the data store's state holding data: b is the value.
package K;

public final class d_2 extends x0_2 {
    public final Object b;

    public d_2(Object b) {
        this.b = b;
    }
}
