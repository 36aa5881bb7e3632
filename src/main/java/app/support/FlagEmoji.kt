package app.support

/**
 * Returns the flag emoji for this country code by converting each letter to a regional
 * indicator symbol and appending them together. Characters other than A-Z are dropped after
 * uppercasing; returns `null` unless exactly two letters remain.
 */
fun String.countryCodeToFlagEmoji(): String? {
  val cleaned = uppercase().replace(Regex("""[^A-Z]"""), "")
  if (cleaned.length != 2) return null

  return cleaned.map { c ->
    val codePoint = 0x00A9 + (c.code - 'A'.code) + 0x1F1E6 - 0x00A9
    // Regional indicators lie above U+FFFF, so each needs a surrogate pair.
    Character.toChars(codePoint).concatToString()
  }.joinToString(separator = "")
}
