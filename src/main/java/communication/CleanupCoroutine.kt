/*
 * Cancels the session's communication, scheduler and settings jobs, waiting only for the scheduler
 * job to finish.
 */
package communication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin

internal suspend fun CoroutineScope.cleanupCoroutine(session: CommunicationSession) {
    session.communicationJob?.cancel()
    session.scheduler.job?.cancelAndJoin()
    session.settings.job?.cancel()
    session.settings.job = null
}
