/*
 * An x5_2 carrying a ConnectionStatus, READY by default; its waitingTime delays the next data
 * send.
 */
package communication

import com.google.android.gms.internal.mlkit_vision_face_bundled.x5_2

data class ConfigStatusDb(val connectionStatus: ConnectionStatus) : x5_2() {
    constructor() : this(connectionStatus = ConnectionStatus.READY)

    override fun toString(): String {
        return "Waiting(connectionStatus=$connectionStatus)"
    }
}
