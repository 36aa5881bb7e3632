/*
 * Hands the block to the StateStore behind the holder; any other source type throws.
 */
package app.platform

import app.core.data.ChatPrefsHolder
import flowstate.StateStore

internal suspend fun collectStore(
    store: ChatPrefsHolder,
    block: suspend () -> Unit
) {
    val stateStore = store.source as StateStore
    stateStore.consume(block)
}
