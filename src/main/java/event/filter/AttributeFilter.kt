/*
 * One class serves several interfaces. It turns an event into UTF-8 JSON bytes, tests JSON
 * attribute keys against a prefix chosen by variant, and checks the type of a sink argument.
 */
package event.filter

import function.Action
import model.Event
import serialization.Serializers
import encoding.Encoders
import app.json.JsonAttribute
import app.json.SpanPredicate
import app.listeners.ImageClickListener
import convert.Converter

class AttributeFilter(val variant: Int) : Action, ImageClickListener, Converter, SpanPredicate {

    /**
     * The nullable cast lets a null argument through, and it goes to the JSON serializer
     * unchanged.
     */
    override fun apply(r: Any?): ByteArray {
        val event = r as Event<*>?
        val encoder = Encoders.DEFAULT
        return Serializers.JSON.toJson(event).toByteArray(Charsets.UTF_8)
    }

    /**
     * Variant 28 picks session_properties keys, and every other value picks event_properties keys.
     * For example, "event_properties.x" matches with variant 5 but not with 28.
     */
    override fun matches(jsonAttribute: JsonAttribute): Boolean =
        when (variant) {
            28 -> jsonAttribute.key.startsWith("session_properties.")
            else -> jsonAttribute.key.startsWith("event_properties.")
        }

    // Only verifies that the argument is a non-null EventSink; no further work is done.
    override fun invoke(sink: Any?) {
        sink as EventSink
    }
}
