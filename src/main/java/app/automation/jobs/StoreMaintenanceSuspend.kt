/*
 * Suspend wrappers that each forward to a single call on their receiver so the operation can be
 * awaited from a coroutine. Only sanitizeWhileOffline adds logic: it logs, then purges scheduler
 * entries older than the retention period counted back from the clock's current time.
 */
package app.automation.jobs

import app.contacts.ContactManager
import app.contacts.ContactStatePredicate
import app.contacts.sync.ContactSyncTask
import app.contacts.sync.FlowOperator
import app.core.data.ChatPrefsHolder
import app.constraints.PendingTaskRunner
import app.messaging.MessageDispatcher
import app.tasks.PendingAction
import communication.CommunicationSession
import config.RETENTION_PERIOD
import logging.DtxLog
import xf.r_2

internal suspend fun ChatPrefsHolder.clearAutomationStore() = automationStore.t()

internal suspend fun PendingTaskRunner.runPendingTasks() {
    runPending()
}

internal suspend fun ContactSyncTask.syncContact(): Any = sync()

internal suspend fun ContactManager.contactResultName() =
    r_2.n(FlowOperator(stateFlow, 3), ContactStatePredicate(0L, null)).value

internal suspend fun MessageDispatcher.sendBasicMessage() {
    dispatch()
}

internal suspend fun PendingAction.runSuspendAction(): Any = invoke()

internal suspend fun CommunicationSession.sanitizeWhileOffline() {
    DtxLog.log(
        "dtxCommunication",
        "DB is sanitized during Offline mode"
    )
    dbSanitizer.run {
        // The cutoff is passed as milliseconds, so a one-day retention arrives as 86,400,000.
        scheduler.purgeOlderThan(clock.now(), RETENTION_PERIOD.inWholeMilliseconds)
    }
}
