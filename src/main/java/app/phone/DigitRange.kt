/*
 * Carries an optional digit-count range and turns it into a JSON value keyed min_digits and
 * max_digits.
 */
package app.phone

import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import json.JsonSerializable
import json.JsonValue

public class DigitRange public constructor (
    public val minDigits: Int?,
    public val maxDigits: Int?,
) : JsonSerializable {
    override fun toJson(): JsonValue {
        // Null bounds are passed through as they are.
        return JsonValue.toJsonValue(i5_2.b(
            "min_digits" to minDigits,
            "max_digits" to maxDigits,
        ))
    }
}
