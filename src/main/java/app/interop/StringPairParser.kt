/*
 * Builds a StringPair from a JsonObject by reading two required fields, "invalid" and "default".
 * Each field is looked up by key, read through a branch chosen by the fixed target type String,
 * and cast to String. A missing key throws a JsonException that names the field.
 */
package app.interop

import kotlin.reflect.KClass

public object StringPairParser {
    /**
     * Arguments are evaluated in order, so a missing "invalid" is reported before "default" is
     * looked up.
     */
    @Throws(JsonException::class)
    public fun readStringPair(json: JsonObject): StringPair = StringPair(
        // Each field goes through a generic typed-field lookup whose target type is String.
        invalid = json["invalid"]?.let { _field -> String::class.let { _type: KClass<*> -> when
            {
                // Because the target type is String::class, this first branch is the one that
                // matches, and its value is what the cast to String below receives.
                _type == String::class -> _field.string()
                _type == CharSequence::class -> _field.string()
                _type == Boolean::class -> _field.boolean(default = false)
                _type == Long::class -> _field.long(default = 0L)
                // toULong reinterprets the signed bits, so a stored -1 would read as
                // 18446744073709551615.
                _type == ULong::class -> _field.long(default = 0L).toULong()
                _type == Double::class -> _field.double(default = 0.0)
                _type == Float::class -> _field.float(default = 0.0f)
                _type == Int::class -> _field.int(default = 0)
                _type == UInt::class -> _field.int(default = 0).toUInt()
                _type == JsonArray::class -> _field.jsonArray()
                _type == JsonObject::class -> _field.jsonObject()
                _type == JsonValue::class -> _field
                else -> throw JsonException("Invalid type '${_type.simpleName}' for field 'invalid'")
            } as String
        } } ?: throw JsonException("Missing required field: 'invalid'"),
        default = json["default"]?.let { _field -> String::class.let { _type: KClass<*> -> when
            {
                // The "default" field repeats the same lookup, with its own error text naming
                // 'default'.
                _type == String::class -> _field.string()
                _type == CharSequence::class -> _field.string()
                _type == Boolean::class -> _field.boolean(default = false)
                _type == Long::class -> _field.long(default = 0L)
                _type == ULong::class -> _field.long(default = 0L).toULong()
                _type == Double::class -> _field.double(default = 0.0)
                _type == Float::class -> _field.float(default = 0.0f)
                _type == Int::class -> _field.int(default = 0)
                _type == UInt::class -> _field.int(default = 0).toUInt()
                _type == JsonArray::class -> _field.jsonArray()
                _type == JsonObject::class -> _field.jsonObject()
                _type == JsonValue::class -> _field
                else -> throw JsonException("Invalid type '${_type.simpleName}' for field 'default'")
            } as String
        } } ?: throw JsonException("Missing required field: 'default'")
    )
}
