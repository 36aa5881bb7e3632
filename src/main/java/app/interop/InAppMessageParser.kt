/*
 * Builds an InAppMessage from a JSON map. interval, message and button are required, and button
 * goes through ButtonModel.parse; on_success is parsed with parseMessage only when present and is
 * null otherwise.
 */
package app.interop

import app.inapp.InAppMessage
import com.urbanairship.json.JsonMap
import com.urbanairship.json.optionalField
import com.urbanairship.json.requireField

object InAppMessageParser {
    fun fromJson(json: JsonMap): InAppMessage {
        return InAppMessage(
            interval = json.requireField<Int>("interval"),
            message = json.requireField<String>("message"),
            button = json.requireField<JsonMap>("button").let { ButtonModel.parse(it) },
            onSuccess = json.optionalField<JsonMap>("on_success")?.let { parseMessage(it) }
        )
    }
}
