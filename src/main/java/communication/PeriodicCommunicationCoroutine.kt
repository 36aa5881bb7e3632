package communication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import settings.CommunicationSettings

/**
 * Calls [action] after every interval of [settings] for as long as the scope is active.
 */
internal suspend fun CoroutineScope.periodicCommunicationCoroutine(
    settings: CommunicationSettings,
    action: suspend () -> Unit
) {
    while (isActive) {
        // The delay comes before the action, so the first call waits one full interval. isActive
        // is only rechecked after action returns.
        delay(settings.interval)
        action()
    }
}
