/*
 * Bundles a state, a server configuration and a ConfigV3 value for one outgoing request.
 */
package communication

import com.google.android.gms.internal.mlkit_vision_face_bundled.D5_2
import config.ConfigV3
import app.telemetry.ServerConfiguration

data class AppInfo (
    val state: D5_2,
    val config: ServerConfiguration,
    val configV3: ConfigV3,
) {
    /**
     * Prints the label LocalServerData, not the class name.
     */
    override fun toString(): String {
        return "LocalServerData(state=$state, config=$config, configV3=$configV3)"
    }
}
