// Stand-in for the player's state snapshot: its player, whose media metadata listeners hear.
package g0;

public final class A_2 {
    public final B_2 a;

    public A_2(B_2 a) {
        this.a = a;
    }
}
