/*
 * Decides structural equality of two values, recursing through object arrays, lists and maps, and
 * comparing ByteArray, IntArray, LongArray and DoubleArray by content; other pairs use ==.
 */
package app.support

fun isDeepEqual(thiz: Any?, other: Any?): Boolean {
  if (thiz is ByteArray && other is ByteArray) {
    return thiz.contentEquals(other)
  }
  if (thiz is IntArray && other is IntArray) {
    return thiz.contentEquals(other)
  }
  if (thiz is LongArray && other is LongArray) {
    return thiz.contentEquals(other)
  }
  if (thiz is DoubleArray && other is DoubleArray) {
    return thiz.contentEquals(other)
  }
  if (thiz is Array<*> && other is Array<*>) {
    if (thiz.size != other.size) {
      return false
    }
    for (i in thiz.indices) {
      if (!isDeepEqual(thiz[i], other[i])) {
        return false
      }
    }
    return true
  } else if (thiz is List<*> && other is List<*>) {
    if (thiz.size != other.size) {
      return false
    }
    for (i in thiz.indices) {
      if (!isDeepEqual(thiz[i], other[i])) {
        return false
      }
    }
    return true
  } else if (thiz is Map<*, *> && other is Map<*, *>) {
    if (thiz.size != other.size) {
      return false
    }
    for (k in thiz.entries) {
      // containsKey is needed because other[k.key] yields null for an absent key, so a null value
      // in thiz would otherwise match a missing key.
      if (!other.containsKey(k.key) || !isDeepEqual(k.value, other[k.key])) {
        return false
      }
    }
    return true
  }
  return thiz == other
}
