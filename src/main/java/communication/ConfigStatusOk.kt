/*
 * An x5_2 carrying a ConnectionStatus, READY by default; CommunicationSession's next timed step
 * then requests config.
 */
package communication

import com.google.android.gms.internal.mlkit_vision_face_bundled.x5_2

data class ConfigStatusOk(val connectionStatus: ConnectionStatus) : x5_2() {
    constructor() : this(connectionStatus = ConnectionStatus.READY)

    override fun toString(): String {
        return "ConfigAwaiting(connectionStatus=$connectionStatus)"
    }
}
