/*
 * Pairs a country code and prefix with optional registration data and digit-range hints, and
 * exposes them as one JSON value.
 */
package app.phone

import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import json.JsonSerializable
import json.JsonValue

public class PhoneRegionRule public constructor (
    public val countryCode: String,
    public val prefix: String,
    public val registration: RegistrationInfo?,
    public val validationHints: DigitRange?,
) : JsonSerializable {
    override fun toJson(): JsonValue {
        // Registration and hints are passed in as objects, not as their toJson results.
        return JsonValue.toJsonValue(i5_2.b(
            "country_code" to countryCode,
            "prefix" to prefix,
            "registration" to registration,
            "validation_hints" to validationHints,
        ))
    }
}
