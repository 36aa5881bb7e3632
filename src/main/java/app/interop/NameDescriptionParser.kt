package app.interop

import json.JsonException
import json.JsonObject
import json.fieldOrNull
import model.NameDescription

// Both fields are optional; a field holding a value of another type throws JsonException.
@Throws(JsonException::class)
internal fun parseNameAndDescription(json: JsonObject): NameDescription {
  // An absent key gives null; a present key of another type throws instead.
  val name = json.fieldOrNull<String>("name")
  val description = json.fieldOrNull<String>("description")
  return NameDescription(name = name, description = description)
}
