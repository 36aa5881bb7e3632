/*
 * Hands an external config to the session's server data maintainer with a false flag, then logs it
 * at debug level.
 */
package communication

import config.ExternalConfig
import kotlinx.coroutines.CoroutineScope
import logging.DtxLog

internal suspend fun CoroutineScope.externalConfigUpdateCoroutine(data: ExternalConfig, session: CommunicationSession) {
    session.serverDataMaintainer.updateConfig(data, false)
    DtxLog.debug("dtxCommunication", "received external config v3 update: $data")
}
