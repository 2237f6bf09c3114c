// Stand-in for the transport runtime's work initializer: its event store and work scheduler.
package a2;

public final class l_2 {
    public final b2.d_2 b;
    public final m_2 c;

    public l_2(b2.d_2 b, m_2 c) {
        this.b = b;
        this.c = c;
    }
}
