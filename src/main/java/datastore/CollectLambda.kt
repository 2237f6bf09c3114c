package datastore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Collects [flow] and forwards every value to [consumer].
 */
class CollectLambda(
    val flow: Flow<Any?>,
    val consumer: C.a_2<Any?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Kind 0 makes the adapter hand each value unchanged to consumer.
        flow.collect(CollectorAdapter(0, consumer))
    }
}
