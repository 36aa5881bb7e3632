/*
 * Reads optional JSONObject values leniently: each helper accepts native types or strings and
 * returns null or a default instead of throwing on missing or malformed input. Numeric strings
 * parse through Double and are truncated.
 */
package app.sync

import org.json.JSONObject

object JsonOptions {

    @JvmField
    val statusNames = arrayOf("OK", "ERROR")

    @JvmStatic
    fun optString(name: String, obj: JSONObject): String? {
        // opt returns JSONObject.NULL for an explicit JSON null, which is non-null, so that case
        // yields the string "null".
        val value = obj.opt(name) ?: return null
        return when (value) {
            is String -> value
            else -> value.toString()
        }
    }

    @JvmStatic
    fun optLong(name: String, obj: JSONObject): Long? {
        val value = obj.opt(name) ?: return null
        return when (value) {
            is Long -> value
            is Number -> value.toLong()
            is String -> {
                try {
                    value.toDouble().toLong()
                } catch (e: NumberFormatException) {
                    null
                }
            }

            else -> null
        }
    }

    @JvmStatic
    fun optClampedInt(
        obj: JSONObject,
        name: String,
        min: Int,
        max: Int,
        default: Int
    ): Int {

        val raw = obj.opt(name)

        val intValue = when (raw) {

            is Int -> raw

            is Number -> raw.toInt()

            is String ->
                try {
                    raw.toDouble().toInt()
                } catch (e: NumberFormatException) {
                    null
                }

            else -> null
        }

        return if (intValue == null) {
            default
        } else {
            // Clamps into [min, max], e.g. 150 with range 0 to 100 gives 100; the default itself
            // is returned unclamped.
            Math.max(Math.min(intValue, max), min)
        }
    }
}
