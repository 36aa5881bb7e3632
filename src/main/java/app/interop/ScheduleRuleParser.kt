/*
 * Turns a JSON object into a ScheduleRule. days_of_week is required, while time_range and
 * time_zone are optional and handed to their own parsers. An IllegalArgumentException raised while
 * building the rule is rethrown as a JsonException.
 */
package app.interop

import app.schedule.ScheduleRule
import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonValue

object ScheduleRuleParser {
    fun parseRule(value: JsonValue): ScheduleRule {
        // This call sits outside the try, so its failure on a non-map value is not wrapped.
        val content = value.requireMap()
        return try {
            ScheduleRule(
                daysOfWeek = content.require("days_of_week").requireList().mapNotNull { it.integer },
                timeRange = content.get("time_range")?.let { TimeRangeParser.parseTimeRange(it) },
                timeZone = content.get("time_zone")?.let { TimeZoneParser.parseTimeZone(it) }
            )
        } catch (e: IllegalArgumentException) {
            // The original exception is kept as the cause.
            throw JsonException("Invalid parameter", e)
        }
    }
}
