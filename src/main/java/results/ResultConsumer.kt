/*
 * A single-method callback; deliver accepts any result, null included.
 */
package results

/**
 * Takes each result a receiver computes.
 */
interface ResultConsumer {
    fun deliver(result: Any?)
}
