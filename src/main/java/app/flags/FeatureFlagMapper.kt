/*
 * Maps one input to one output according to a fixed kind. Kind 0 extracts the feature_flags list
 * from a ConfigResponse, kind 1 unwraps a JsonValue to its raw value, and any other kind parses a
 * flag from JSON. The three companion instances cover these three kinds.
 */
package app.flags

import com.urbanairship.json.JsonValue
import kotlin.jvm.internal.Lambda

/** Shared mapping function; [kind] selects which mapping is applied. */
public class FeatureFlagMapper(arity: Int, @JvmField public val kind: Int) : Lambda<Any?>(arity),
  Function1<Any?, Any?> {
  override fun invoke(o: Any?): Any? {
    return when (kind) {
      0 -> {
        // Input must match the type the kind expects, or a ClassCastException is thrown. Kind 0
        // yields null when the entry or its list is null.
        val response = o as ConfigResponse
        val flags = response.data.get("feature_flags")?.list
        flags?.toList()
      }
      1 -> (o as JsonValue).value
      else -> FlagJsonParser.fromJson(o as JsonValue)
    }
  }

  public companion object {
    @JvmField public val flagsFromResponse: FeatureFlagMapper = FeatureFlagMapper(1, 0)
    @JvmField public val valueMapper: FeatureFlagMapper = FeatureFlagMapper(1, 1)
    @JvmField public val parser: FeatureFlagMapper = FeatureFlagMapper(1, 2)
  }
}
