package app.liveupdate

import events.LiveUpdateEvent
import json.JsonObject

/**
 * A live update payload.
 *
 * @property name The live update name
 * @property event The live update event type
 * @property type The live update type
 * @property dismissalDate The dismissal date
 * @property timestamp The update timestamp
 * @property content The live update content
 */
public data class LiveUpdatePayload(
    public val name: String,
    public val event: LiveUpdateEvent,
    public val type: String?,
    public val dismissalDate: Long?,
    public val timestamp: Long,
    public val content: JsonObject,
)
