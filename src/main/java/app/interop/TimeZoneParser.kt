/*
 * Reads a time zone spec from JSON by matching the required type string against TimeZoneType
 * entries. UTC and LOCAL need nothing more. IDENTIFIER also requires an identifiers list and an
 * on_failure mode, and takes an optional fallback offset in seconds.
 */
package app.interop

import app.schedule.TimeZoneSpec
import app.schedule.TimeZoneType
import app.schedule.FailureMode
import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonValue
import java.util.NoSuchElementException
import kotlin.time.Duration.Companion.seconds

object TimeZoneParser {
    fun parseTimeZone(value: JsonValue): TimeZoneSpec {
        val type = value.requireMap().require("type")
        val tzType = try {
            // first throws NoSuchElementException when no entry's jsonValue matches, and that is
            // turned into a JsonException carrying the raw value.
            TimeZoneType.entries.first { it.jsonValue == type.requireString() }
        } catch (e: NoSuchElementException) {
            throw JsonException("Invalid failure timezone type $type", e)
        }
        return when (tzType) {
            TimeZoneType.UTC -> TimeZoneSpec.Utc
            TimeZoneType.LOCAL -> TimeZoneSpec.Local
            TimeZoneType.IDENTIFIER -> {
                val content = value.requireMap()
                val identifiers = content.require("identifiers").requireList().map { it.requireString() }
                val fallbackClock = content.get("fallback_seconds_from_utc")?.let {
                    // getInt(0) gives 0 for a non-integer value, so "fallback_seconds_from_utc":
                    // 3600 becomes one hour, while an unreadable value becomes zero seconds rather
                    // than an error.
                    it.getInt(0).seconds
                }
                val onFailure = content.require("on_failure").let {
                    try {
                        // As with type, an on_failure string matching no FailureMode entry becomes
                        // a JsonException.
                        FailureMode.entries.first { s -> s.jsonValue == it.requireString() }
                    } catch (e: NoSuchElementException) {
                        throw JsonException("Invalid failure mode $it", e)
                    }
                }
                TimeZoneSpec.Identifier(identifiers, fallbackClock, onFailure)
            }
        }
    }
}
