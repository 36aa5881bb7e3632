package app.sync

import app.telemetry.ServerConfiguration
import com.google.android.gms.internal.mlkit_vision_face_bundled.D5_2

/**
 * Represents a parsed server response.
 *
 * @property state The parsed state.
 * @property configuration The optional server configuration.
 */
data class ParsedResponse(
    val state: D5_2,
    val configuration: ServerConfiguration?
)
