/*
 * Schedules a StoreSuspendAction holding the context and session to run after the context's
 * waiting time.
 */
package communication

import app.automation.jobs.StoreSuspendAction
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.waitForServerCoroutine(context: CommunicationContext, session: CommunicationSession) {
    session.scheduler.schedule(context.waitingTime, StoreSuspendAction(null, context, session))
}
