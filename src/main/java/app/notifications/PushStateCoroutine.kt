/*
 * Feeds every value emitted by PushStateHolder.state, in order, to ListDispatcher.enqueue.
 */
package app.notifications

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.pushStateCoroutine() {
    PushStateHolder.state.collect(ListDispatcher::enqueue)
}
