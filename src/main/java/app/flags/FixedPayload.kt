package app.flags

import Rc.Expression
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import kotlin.Pair
import td.JsonObject
import td.JsonValue

/**
 * A fixed flag payload.
 *
 * @property data Payload data.
 */
public class FixedPayload(public val data: JsonObject?) : Expression(2) {
  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FixedPayload) return false
    return data == other.data
  }

  public override fun hashCode(): Int = data?.hashCode() ?: 0

  public override val jsonValue: JsonValue get() = JsonValue.toJsonValue(i5_2.b(arrayOf(Pair("type", FlagKind.FIXED.jsonValue), Pair("data", data))))

  public override fun toString(): String = "Fixed(data=${data})"
}
