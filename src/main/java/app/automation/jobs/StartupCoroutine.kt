/*
 * Waits for the startup signal, restores saved state, marks the engine RESTORED, and then, only
 * while the scope is still active, launches four child coroutines in it.
 */
package app.automation.jobs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

suspend fun CoroutineScope.startupCoroutine(automationService: CompletionCallback) {
    automationService.startupSignal.awaitReady()

    CompletionCallback.restoreState(automationService)

    automationService.engineState.setState(ImageClickListener.RESTORED)
    if (!isActive) return
    launch(block = ItemController(automationService))
    launch(block = StartupTask(automationService))
    launch(block = StartupWatcher(automationService))
    launch(block = StartupMonitor(automationService))
}
