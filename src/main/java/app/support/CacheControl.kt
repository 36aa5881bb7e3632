package app.support

import app.flags.CacheControl
import app.json.JsonException
import app.json.JsonObject

@Throws(JsonException::class)
fun parseCacheControl(json: JsonObject): CacheControl {
  // A missing key leaves its field null; a negative ttl wraps to a large ULong value.
  return CacheControl(
    disallowStaleValue = json.get("disallow_stale_value")?.getBoolean(false),
    ttl = json.get("ttl")?.getLong(0L)?.toULong()
  )
}
