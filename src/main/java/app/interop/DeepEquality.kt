/*
 * Compares two values structurally. Primitive arrays compare by content, object arrays and lists
 * element by element, and maps key by key, recursing so nested containers match when their
 * contents do. Any other pairing, such as an array against a list, falls back to ==.
 */
package app.interop

object DeepEquality {
    fun deepEquals(a: Any?, b: Any?): Boolean {
        // Two different array kinds, or a kind not listed here such as FloatArray, reach the final
        // a == b, which compares distinct array objects by identity.
        if (a is ByteArray && b is ByteArray) {
            return a.contentEquals(b)
        }
        if (a is IntArray && b is IntArray) {
            return a.contentEquals(b)
        }
        if (a is LongArray && b is LongArray) {
            return a.contentEquals(b)
        }
        if (a is DoubleArray && b is DoubleArray) {
            return a.contentEquals(b)
        }
        if (a is Array<*> && b is Array<*>) {
            if (a.size != b.size) {
                return false
            }
            for (i in a.indices) {
                // Sizes already match, so b[i] is in range. The recursion lets
                // listOf(byteArrayOf(1)) equal another listOf(byteArrayOf(1)), which plain ==
                // would reject.
                if (deepEquals(a[i], b[i])) {
                    continue
                } else {
                    return false
                }
            }
        } else if (a is List<*> && b is List<*>) {
            if (a.size != b.size) {
                return false
            }
            for (i in a.indices) {
                if (deepEquals(a[i], b[i])) {
                    continue
                } else {
                    return false
                }
            }
        } else if (a is Map<*, *> && b is Map<*, *>) {
            if (a.size != b.size) {
                return false
            }
            if (a.isNotEmpty()) {
                for (entry in a.entries) {
                    // containsKey tells a missing key apart from one mapped to null, since
                    // b[entry.key] is null in both cases. With equal sizes, every key of a being
                    // found in b means the key sets match.
                    if (b.containsKey(entry.key)) {
                        if (deepEquals(entry.value, b[entry.key])) {
                            continue
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                }
            }
        } else {
            return a == b
        }
        return true
    }
}
