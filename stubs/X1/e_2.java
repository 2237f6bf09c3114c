// Stand-in for the client metrics' time window, in milliseconds.
package X1;

public final class e_2 {
    public final long a;
    public final long b;

    public e_2(long a, long b) {
        this.a = a;
        this.b = b;
    }
}
