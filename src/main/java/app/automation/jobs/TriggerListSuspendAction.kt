/*
 * Saves trigger lists to the automation store, each in its own transaction. storeTriggers passes
 * the raw TriggerData list with argument 1, while storeTriggerEntries first converts each trigger
 * to a TriggerDataEntry and passes those with argument 0.
 */
package app.automation.jobs

import app.automation.triggers.TriggerData
import app.core.data.ChatPrefsHolder
import app.support.performTransaction

internal suspend fun ChatPrefsHolder.storeTriggers(triggers: ArrayList<TriggerData>) {
    val dao = automationStore.r()
    performTransaction(
        dao.database,
        StoreBulkAction(dao, triggers, 1)
    )
}

internal suspend fun ChatPrefsHolder.storeTriggerEntries(triggers: ArrayList<TriggerData>) {
    val dao = automationStore.r()
    val entries = triggers.map {
        // Every entry gets a leading 0 and keeps the trigger's id, type and JSON form.
        TriggerDataEntry(0, it.id, it.type, it.toJson())
    }
    performTransaction(
        dao.database,
        StoreBulkAction(dao, entries, 0)
    )
}
