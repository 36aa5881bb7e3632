/*
 * Matches the language of the device locale against a list read from a "locales" JSON array.
 */
package app.flags

import com.urbanairship.json.JsonList
import com.urbanairship.json.JsonMap
import java.util.Locale

/** An audience selector: the languages a flag is shown to (every language when [languages] is null). */
data class FetchRequest(val languages: List<String>?) {
    fun matches(locale: Locale): Boolean = languages == null || locale.language in languages

    companion object {
        /**
         * Region parts are cut off: "en-US" becomes "en" and matches any English locale, and a
         * non-string entry becomes an empty string.
         */
        @JvmStatic
        fun fromJson(json: JsonMap): FetchRequest =
            FetchRequest(json.get("locales")?.list?.map { (it.string ?: "").substringBefore('-') })
    }
}
