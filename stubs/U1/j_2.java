// Stand-in for the transport context: the backend's name and the priority.
package U1;

public final class j_2 {
    public final String a;
    public final int b;

    public j_2(String a, int b) {
        this.a = a;
        this.b = b;
    }
}
