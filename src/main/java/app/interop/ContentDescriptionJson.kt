/*
 * Builds a ContentDescription from a JSON object by reading its optional content_description
 * field. A missing key yields a null description rather than an error. A present value is read
 * through a type dispatch whose selector is fixed to String.
 */
package app.interop

import app.json.JsonArray
import app.json.JsonException
import app.json.JsonObject
import app.json.JsonValue
import app.model.ContentDescription

abstract class ContentDescriptionJson private constructor() {
  companion object {
    @JvmStatic
    @Throws(JsonException::class)
    fun fromJson(json: JsonObject): ContentDescription {
      // When this lookup returns null, the contentDescription passed to the model is null and no
      // exception is thrown.
      val value: JsonValue? = json.get("content_description")
      val contentDescription: String? =
          if (value == null) {
            null
          } else {
            // Converts the field to the requested type; only the String branch applies here.
            val type = String::class
            when (type) {
              // Whatever value.string() returns or throws for a non-string JSON value becomes the
              // outcome, since no other arm runs.
              String::class -> value.string()
              CharSequence::class -> value.string()
              Boolean::class -> value.getBoolean(false) as String
              Long::class -> value.getLong(0L) as String
              ULong::class -> value.getLong(0L).toULong() as String
              Double::class -> value.getDouble(0.0) as String
              Float::class -> value.getFloat(0.0f) as String
              java.lang.Integer::class -> value.getInt(0) as String
              Int::class -> value.getInt(0) as String
              UInt::class -> value.getInt(0).toUInt() as String
              JsonArray::class -> value.optArray() as String
              JsonObject::class -> value.optObject() as String
              else -> {
                if (type != JsonValue::class) {
                  throw JsonException("Invalid type 'String' for field 'content_description'", 0)
                }
                value as String
              }
            }
          }
      // The model takes the field as a named argument, so a null from a missing key reaches it
      // unchanged.
      return ContentDescription(
          contentDescription = contentDescription,
      )
    }
  }
}
