/*
 * Turns one flag definition into a FeatureFlagInfo, reading flag_id, created and last_updated from
 * the outer object and the rest from its "flag" map. Required fields go through requireField, and
 * a missing one throws JsonException.
 */
package app.flags

import android.net.Uri
import app.fetch.FetchSource
import app.support.parseCacheControl
import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonMap
import com.urbanairship.json.JsonValue
import com.urbanairship.json.optionalField
import com.urbanairship.json.requireField

/** Reads a feature flag definition as the remote configuration lists it. */
object FlagJsonParser {
    @JvmStatic
    @Throws(JsonException::class)
    fun fromJson(json: JsonValue): FeatureFlagInfo {
        val content = json.requireMap()
        val flag = content.requireField<JsonMap>("flag")
        val variables = flag.requireField<JsonMap>("variables")
        // The type picks the payload: "static" keeps variables.data, which may be absent,
        // "deferred" parses deferred.url into a Uri, and any other type throws. variables is
        // required for both.
        val payload = when (flag.requireField<String>("type")) {
            "static" -> FixedPayload(variables.optionalField<JsonMap>("data"))
            "deferred" -> DeferredPayload(Uri.parse(flag.requireField<JsonMap>("deferred").requireField<String>("url")))
            else -> throw JsonException("Invalid flag type: $flag")
        }
        // Audience, compound audience, time criteria and evaluation options are each optional and
        // stay null when absent; a compound audience needs an "and" list of selector maps.
        return FeatureFlagInfo(
            id = content.requireField("flag_id"),
            created = content.requireField("created"),
            lastUpdated = content.requireField("last_updated"),
            name = flag.requireField("name"),
            reportingContext = flag.optionalField("reporting_metadata") ?: JsonMap.EMPTY_MAP,
            audience = flag.optionalField<JsonMap>("audience_selector")?.let { FetchRequest.fromJson(it) },
            compoundAudienceSelector = flag.optionalField<JsonMap>("compound_audience")?.let { compound ->
                FeatureFlagCompoundAudience(FetchSource(compound.requireField<com.urbanairship.json.JsonList>("and").map { FetchRequest.fromJson(it.requireMap()) }))
            },
            timeCriteria = flag.optionalField<JsonMap>("time_criteria")?.let {
                // Either bound may be absent, and TimestampRange treats a missing one as open.
                TimestampRange(it.optionalField("start_timestamp"), it.optionalField("end_timestamp"))
            },
            payload = payload,
            evaluationOptions = flag.optionalField<JsonMap>("evaluation_options")?.let { parseCacheControl(it) },
            controlOptions = null,
        )
    }
}
