/*
 * A value object wrapping one selector. Equality and hashCode depend only on the selector, so two
 * instances with equal selectors are interchangeable in sets and maps. Serialization produces a
 * JSON map whose sole key is "selector".
 */
package app.flags

import app.fetch.FetchSource
import com.urbanairship.json.JsonSerializable
import com.urbanairship.json.JsonValue
import com.urbanairship.json.jsonMapOf

/**
 * A compound audience for feature flags.
 *
 * @property selector The audience selector.
 */
public class FeatureFlagCompoundAudience(
    public val selector: FetchSource,
) : JsonSerializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureFlagCompoundAudience) return false
        if (selector != other.selector) return false

        return true
    }

    override fun hashCode(): Int {
        return selector.hashCode()
    }

    override fun toString(): String {
        return "FeatureFlagCompoundAudience(" +
            "selector=$selector" +
            ")"
    }

    override fun toJsonValue(): JsonValue =
        JsonValue.wrap(jsonMapOf(Pair("selector", selector)))
}
