/*
 * Groups a waiting duration, a state value and nullable server data as one value.
 */
package communication

import com.google.android.gms.internal.mlkit_vision_face_bundled.x5_2
import kotlin.time.Duration
import server.ServerData

data class CommunicationContext(val waitingTime: Duration, val commState: x5_2, val serverData: ServerData?)
