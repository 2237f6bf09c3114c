// Stand-in for the event store's configuration: how long an event lives, in milliseconds.
package b2;

public final class e_2 {
    public final long d;

    public e_2(long d) {
        this.d = d;
    }
}
