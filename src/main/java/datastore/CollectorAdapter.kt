/*
 * Implements a single FlowCollector whose emit behaviour is chosen by the integer kind fixed at
 * construction. Kind 0 forwards each value to the consumer's accept, which is how CollectLambda
 * uses it. Kind 1 unwraps x0_2 values, and the remaining kinds update state on the target. The
 * target is cast on every emit, so a target that does not match its kind throws
 * ClassCastException.
 */
package datastore

import C.a_2
import K.P_2
import K.a0_2
import K.o0_2
import K.x0_2
import K.y0_2
import Z3.I_2
import Z3.g0_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector whose behaviour is selected by [kind]; [target] is the object each value is handed to.
 */
class CollectorAdapter(
    val kind: Int,
    val target: Any,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (target as a_2<Any?>).accept(value)
            // o0_2 rethrows its b, d_2 passes b downstream, and a0_2 or y0_2 raise
            // IllegalStateException.
            1 -> when (val state = value as x0_2) {
                is o0_2 -> throw state.b
                is K.d_2 -> (target as FlowCollector<Any?>).emit(state.b)
                is a0_2, is y0_2 -> throw IllegalStateException(
                    "This is a bug in DataStore. Please file a bug at: " +
                            "https://issuetracker.google.com/issues/new?component=907884&template=1466542",
                )
                else -> throw NoWhenBranchMatchedException()
            }
            2 -> with(target as P_2) {
                // f(true) runs only while h.g() is not an a0_2.
                if (h.g() !is a0_2) f(true)
            }
            else -> with(target as g0_2) {
                val update = value as I_2
                h = update
                // j is a one-shot flag: c() runs only on the first emit, after h has already been
                // updated.
                if (j) {
                    j = false
                    c()
                }
                a(update.a.a, Z3.a0_2.GENERAL)
            }
        }
    }
}
