// Stand-in for urbanairship-core's JSON field extensions (not served): called members only.
package com.urbanairship.json

/** The value under [key] as [T]; throws JsonException when it is missing or of another type. */
public inline fun <reified T> JsonMap.requireField(key: String): T {
    val field = get(key) ?: throw JsonException("Missing required field: '$key'")
    return field.convert(key) ?: throw JsonException("Invalid type for field '$key'")
}

/** The value under [key] as [T], or null when it is absent; throws JsonException when it is of another type. */
public inline fun <reified T> JsonMap.optionalField(key: String): T? {
    val field = get(key) ?: return null
    if (field.isNull) return null
    return field.convert(key) ?: throw JsonException("Invalid type for field '$key'")
}

public inline fun <reified T> JsonValue.convert(key: String): T? = when (T::class) {
    String::class -> getString()
    Boolean::class -> if (isBoolean) getBoolean(false) else null
    Int::class -> getInteger()
    Long::class -> if (isNumber) getLong(0) else null
    Double::class -> if (isNumber) getDouble(0.0) else null
    JsonMap::class -> map
    JsonList::class -> list
    JsonValue::class -> this
    else -> throw JsonException("Invalid type '${T::class.java.simpleName}' for field '$key'")
} as T?

/** A JsonMap of the given fields; null values are left out. */
public fun jsonMapOf(vararg fields: Pair<String, *>): JsonMap =
    JsonMap(fields.filter { it.second != null }.associate { it.first to JsonValue.wrap(it.second) })
