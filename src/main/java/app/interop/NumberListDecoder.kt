/*
 * Builds a NumberRecord from a list of three entries. The first two entries are widened from Int
 * to Long, and any entry that doesn't match its expected type becomes null.
 */
package app.interop

object NumberListDecoder {
    fun decodeNumbers(list: List<Any?>): NumberRecord {
        val rawFirst = list[0]
        // For example, Int 5 becomes 5L and a String gives null.
        val first = when (rawFirst) {
            is Long -> rawFirst
            is Int -> rawFirst.toLong()
            else -> null
        }
        val rawSecond = list[1]
        val second = when (rawSecond) {
            is Long -> rawSecond
            is Int -> rawSecond.toLong()
            else -> null
        }
        return NumberRecord(first, second, list[2] as? Double)
    }
}
