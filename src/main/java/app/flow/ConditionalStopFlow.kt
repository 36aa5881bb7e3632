package app.flow

import abort.StopCollectionException
import refs.ValueSlot

class ConditionalStopFlow(
    val jobContext: suspend (Any?) -> Boolean,
    val jobSlot: ValueSlot,
    val type: Int
) : ValueCollector {
    /**
     * Non-matching values are ignored; jobSlot is written before the throw so the match can be
     * read.
     */
    override suspend fun collect(collector: Any?) {
        // Keeps the first matching value and stops the collection.
        if (this.jobContext(collector)) {
            this.jobSlot.value = collector
            throw StopCollectionException(this)
        }
    }
}
