package app.flags

import app.fetch.FetchSource
import app.json.JsonSerializable
import app.json.JsonValue
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2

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

    /**
     * Equality and hash both use only selector, so audiences with equal selectors are
     * interchangeable as map or set keys.
     */
    override fun hashCode(): Int {
        return selector.hashCode()
    }

    override fun toString(): String {
        return "FeatureFlagCompoundAudience(" +
            "selector=$selector" +
            ")"
    }

    override fun toJsonValue(): JsonValue =
        JsonValue.wrap(i5_2.b(Pair("selector", selector)))
}
