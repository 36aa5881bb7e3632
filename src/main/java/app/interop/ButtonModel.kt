/*
 * Builds a button value from a JSON map.
 */
package app.interop

import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonMap
import com.urbanairship.json.optionalField
import com.urbanairship.json.requireField

/** A button: its label and the content description read to accessibility services. */
data class ButtonModel(val text: String, val contentDescription: String?) {
    companion object {
        /**
         * Fails with JsonException when "text" is missing, while a missing "content_description"
         * gives null.
         */
        @Throws(JsonException::class)
        fun parse(json: JsonMap): ButtonModel = ButtonModel(
            text = json.requireField("text"),
            contentDescription = json.optionalField("content_description"),
        )
    }
}
