package communication

import kotlinx.coroutines.CoroutineScope

/**
 * Collects the session's flow and hands each emitted item to the session.
 */
internal suspend fun CoroutineScope.observeFlowCoroutine(session: CommunicationSession) {
    // collect suspends until the flow completes or this coroutine is cancelled.
    session.externalConfigSource.flow.collect { session.receiveExternalConfig(it) }
}
