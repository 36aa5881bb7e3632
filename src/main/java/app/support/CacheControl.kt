/*
 * Reads two cache-control fields from a JsonMap into a CacheControl; an absent key leaves its
 * field null.
 */
package app.support

import app.flags.CacheControl
import com.urbanairship.json.JsonException
import com.urbanairship.json.JsonMap

@Throws(JsonException::class)
fun parseCacheControl(json: JsonMap): CacheControl {
  return CacheControl(
    disallowStaleValue = json.get("disallow_stale_value")?.getBoolean(false),
    ttl = json.get("ttl")?.getLong(0L)?.toULong()
  )
}
