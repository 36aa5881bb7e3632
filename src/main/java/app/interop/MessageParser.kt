/*
 * Builds an ItemModel from a JSON map by reading four fields in order: a required name, an
 * optional description string, a required button map handed to ButtonModel.parse, and an optional
 * content_description string. Each typed field goes through a when chain that compares constant
 * classes, so the first true comparison always decides how the value is read. A missing required
 * field ends the parse with a JsonException naming that field.
 */
package app.interop

import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonList
import com.urbanairship.json.JsonMap
import com.urbanairship.json.JsonValue
import app.model.ItemModel

/**
 * Arguments are evaluated left to right, so a map lacking both name and button reports only the
 * missing name. Given {"name":"a"} alone, description and content_description become null and the
 * button check throws.
 */
@Throws(JsonException::class)
fun parseMessage(json: JsonMap): ItemModel = ItemModel(
    (json.get("name") ?: throw JsonException("Missing required field: 'name'")).optString(),
    json.get("description")?.let {with(it) {
        // String::class == String::class is already true, so this chain always returns
        // optString(), and the cast to String? only widens the type.
        when {
            String::class == String::class -> optString()
            String::class == CharSequence::class -> optString()
            String::class == Boolean::class -> getBoolean(false)
            String::class == Long::class -> getLong(0)
            String::class == ULong::class -> getLong(0).toULong()
            String::class == Double::class -> getDouble(0.0)
            String::class == Float::class -> getFloat(0f)
            String::class == java.lang.Integer::class -> getInt(0)
            String::class == Int::class -> getInt(0)
            String::class == UInt::class -> getInt(0).toUInt()
            String::class == JsonList::class -> getList()
            String::class == JsonMap::class -> getMap()
            String::class == JsonValue::class -> this
            else -> throw JsonException("Invalid type '${String::class.java.simpleName}' for field 'description'")
        } as String?
    }} ,
    json.get("button")?.let {with(it) {
        // For button, the match falls through to JsonMap::class == JsonMap::class, so the value is
        // read with getMap() before the cast to JsonMap.
        when {
            JsonMap::class == String::class -> optString()
            JsonMap::class == CharSequence::class -> optString()
            JsonMap::class == Boolean::class -> getBoolean(false)
            JsonMap::class == Long::class -> getLong(0)
            JsonMap::class == ULong::class -> getLong(0).toULong()
            JsonMap::class == Double::class -> getDouble(0.0)
            JsonMap::class == Float::class -> getFloat(0f)
            JsonMap::class == java.lang.Integer::class -> getInt(0)
            JsonMap::class == UInt::class -> getInt(0).toUInt()
            JsonMap::class == JsonList::class -> getList()
            JsonMap::class == JsonMap::class -> getMap()
            JsonMap::class == JsonValue::class -> this
            else -> throw JsonException("Invalid type '${JsonMap::class.java.simpleName}' for field 'button'")
        } as JsonMap
    }}?.let { ButtonModel.parse(it) } ?: throw JsonException("Missing required field: 'button'"),
    json.get("content_description")?.let {with(it) {
        // This is the same chain as for description: the first branch wins, so content_description
        // is read with optString(), or left null when the key is absent.
        when {
            String::class == String::class -> optString()
            String::class == CharSequence::class -> optString()
            String::class == Boolean::class -> getBoolean(false)
            String::class == Long::class -> getLong(0)
            String::class == ULong::class -> getLong(0).toULong()
            String::class == Double::class -> getDouble(0.0)
            String::class == Float::class -> getFloat(0f)
            String::class == java.lang.Integer::class -> getInt(0)
            String::class == Int::class -> getInt(0)
            String::class == UInt::class -> getInt(0).toUInt()
            String::class == JsonList::class -> getList()
            String::class == JsonMap::class -> getMap()
            String::class == JsonValue::class -> this
            else -> throw JsonException("Invalid type '${String::class.java.simpleName}' for field 'content_description'")
        } as String?
    }} ,
)
