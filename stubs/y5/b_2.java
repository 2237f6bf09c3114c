// Stand-in for a coroutine library type under a shortened name (y5.b_2): the source of a lock
// request, which SessionTripleCallback takes and does not keep. No member of it is called.
package y5;

public class b_2 {
}
