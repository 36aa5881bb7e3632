/*
 * Combines locale selectors with AND for matching, and writes them back as an "and" list of
 * locales maps.
 */
package app.fetch

import app.flags.FetchRequest
import com.urbanairship.json.JsonSerializable
import com.urbanairship.json.JsonValue
import java.util.Locale

/** A compound audience: every one of its selectors must match. */
data class FetchSource(val selectors: List<FetchRequest>) : JsonSerializable {
    /**
     * all is true on an empty list, so no selectors means every locale matches.
     */
    fun matches(locale: Locale): Boolean = selectors.all { it.matches(locale) }

    override fun toJsonValue(): JsonValue =
        JsonValue.wrap(mapOf("and" to selectors.map { mapOf("locales" to it.languages) }))
}
