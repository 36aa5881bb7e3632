package app.constraints

import app.automation.jobs.StoreMaintenanceSuspend

/** Hands the store maintenance block to the manager's store and waits for it to finish. */
internal suspend fun ConstraintManager.runStoreMaintenance() {
    // The block is handed to the store to run, and this call suspends until it finishes.
    store.execute(StoreMaintenanceSuspend(this, null, 1))
}
