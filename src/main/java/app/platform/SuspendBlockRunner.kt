/*
 * Runs the block in the caller's coroutine, so its exceptions reach the caller.
 */
package app.platform

internal suspend fun runSuspendBlock(block: suspend () -> Unit) {
    block()
}
