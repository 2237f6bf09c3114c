// Stand-in for the client metrics' count of events dropped for one reason.
package X1;

public final class b_2 {
    public final c_2 a;
    public final long b;

    public b_2(c_2 a, long b) {
        this.a = a;
        this.b = b;
    }
}
