// Stand-in for the data store's state after a failed read: b is the error.
package K;

public final class o0_2 extends x0_2 {
    public final Throwable b;

    public o0_2(Throwable b) {
        this.b = b;
    }
}
