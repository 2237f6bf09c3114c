// Stand-in for a library interface under a shortened name (E5.l_2): a handler that is handed a
// Throwable through a, as SessionTripleCallback of kind 1 does.
package E5;

public interface l_2 {
    void a(Throwable error);
}
