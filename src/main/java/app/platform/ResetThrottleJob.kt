/*
 * After a 60-second wait, zeroes the throttle counters under the state's lock and hands the
 * listener a summary taken just before the reset.
 */
package app.platform

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

internal suspend fun resetThrottleJob(state: ThrottleState) {
    delay(60.seconds)

    state.lock.lock()
    try {
        // Summarizing first keeps the elapsed window's counts in the snapshot.
        val snapshot = ThrottleState.summarize(state, state.panels)
        state.count = 0
        state.panels.forEach { panel ->
            panel.secondaryCount = 0
            panel.primaryCount = 0
        }
        state.listener.invoke(snapshot)
    } finally {
        state.lock.unlock()
    }
}
