/*
 * Wraps optional JSON map data as a fixed payload. Equality and hashing depend on that data alone,
 * and serialization produces a map holding the FIXED type tag and the data.
 */
package app.flags

import app.support.Payload
import com.urbanairship.json.jsonMapOf
import kotlin.Pair
import com.urbanairship.json.JsonMap
import com.urbanairship.json.JsonValue

/**
 * A fixed flag payload.
 *
 * @property data Payload data.
 */
public class FixedPayload(public val data: JsonMap?) : Payload() {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FixedPayload) return false
    return data == other.data
  }

  /**
   * Null data hashes to 0, so two payloads with null data are equal and have equal hashes.
   */
  public override fun hashCode(): Int = data?.hashCode() ?: 0

  public override val jsonValue: JsonValue get() = JsonValue.wrap(jsonMapOf(Pair("type", FlagKind.FIXED.jsonValue), Pair("data", data)))

  public override fun toString(): String = "Fixed(data=${data})"
}
