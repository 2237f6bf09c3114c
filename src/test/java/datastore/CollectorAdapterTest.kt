/*
 * Tests CollectorAdapter, which is built from a kind number and a target and used as a flow's
 * FlowCollector, and CollectLambda, which is run as a coroutine block. The kind decides what
 * happens to each collected value: kind 1 passes values on to a downstream collector or rethrows,
 * kind 2 sets updateDue on a P_2, and kind 3 stores each value in a g0_2. Every case runs under
 * runBlocking, so collection has finished, or thrown, before the assertions read the target.
 */
package datastore

import K.P_2
import K.a0_2
import K.d_2
import K.o0_2
import K.x0_2
import K.y0_2
import Z3.I_2
import Z3.g0_2
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CollectorAdapterTest {
    /**
     * flowOf emits exactly the given values in order, even Unit or null. runBlocking rethrows
     * whatever the adapter throws, and the assertThrows checks below rely on that.
     */
    private fun collect(kind: Int, target: Any, vararg values: Any?) =
        runBlocking { flowOf(*values).collect(CollectorAdapter(kind, target)) }

    @Test
    fun collectLambdaHandsEveryValueToTheConsumer() {
        val seen = mutableListOf<Any?>()
        // The null in the middle is still handed on. The list equality shows the consumer ran once
        // per value, in flow order.
        runBlocking(block = CollectLambda(flowOf(1, null, "three"), C.a_2 { seen.add(it) }))
        assertEquals(listOf(1, null, "three"), seen)
    }

    @Test
    fun kind1ForwardsAValueRethrowsAnErrorAndRefusesTheOtherStates() {
        val downstream = mutableListOf<Any?>()
        val target = FlowCollector<Any?> { downstream.add(it) }
        collect(1, target, d_2("first"), d_2(null))
        assertEquals(listOf("first", null), downstream)

        val error = IOException("read failed")
        // assertSame requires the very same exception object to come back, not a wrapper around
        // it.
        assertSame(error, assertThrows(IOException::class.java) { collect(1, target, o0_2(error)) })
        // a0_2 and y0_2 are both refused with an IllegalStateException whose message starts with
        // the DataStore bug text.
        for (state in listOf(a0_2(), y0_2())) {
            val refused = assertThrows(IllegalStateException::class.java) { collect(1, target, state) }
            assertTrue(refused.message!!.startsWith("This is a bug in DataStore."))
        }
        // An anonymous x0_2 subclass matches no branch and ends in Kotlin's exhaustive-when
        // failure, not in the DataStore message.
        assertThrows(NoWhenBranchMatchedException::class.java) { collect(1, target, object : x0_2() {}) }
        // Still two values: none of the failing calls sent anything downstream.
        assertEquals(2, downstream.size)
    }

    @Test
    fun kind2MarksAnUpdateUnlessTheStateIsUninitialized() {
        val check = P_2()
        // While a fresh P_2's h is left as it starts, collecting leaves updateDue false. Once h
        // holds a d_2, the same collection sets it.
        collect(2, check, Unit)
        assertFalse(check.updateDue)
        check.h.value = d_2("data")
        collect(2, check, Unit)
        assertTrue(check.updateDue)
    }

    @Test
    fun kind3RecordsEachUpdateAndRunsCOnlyForTheFirstAfterJIsSet() {
        val record = g0_2()
        // Because j starts true, the first I_2 counts as a first update and clears j. The second
        // I_2 is only added to values and kinds, and h ends on that last one.
        record.j = true
        val last = I_2("second")
        collect(3, record, I_2("first"), last)
        assertSame(last, record.h)
        assertFalse(record.j)
        assertEquals(1, record.firstUpdates)
        assertEquals(listOf<Any>("first", "second"), record.values)
        // Each update is recorded with the kind GENERAL.
        assertEquals(listOf(Z3.a0_2.GENERAL, Z3.a0_2.GENERAL), record.kinds)
    }
}
