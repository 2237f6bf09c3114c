// Stand-in for the transport runtime's work scheduler.
package a2;

public interface m_2 {
    void a(U1.j_2 context, int attemptNumber, boolean force);
}
