// Stand-in for a media load's data: its data type.
package t0;

public final class g {
    public final int a;

    public g(int a) {
        this.a = a;
    }
}
