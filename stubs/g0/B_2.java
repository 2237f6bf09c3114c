// Stand-in for the player held by a state snapshot: its current media metadata.
package g0;

public final class B_2 {
    public final Z.A_2 f0;

    public B_2(Z.A_2 f0) {
        this.f0 = f0;
    }
}
