/*
 * A single-method sink; emit accepts any value, null included.
 */
package events

/**
 * Receives the values a receiver emits.
 */
interface EventSink {
    fun emit(value: Any?)
}
