/*
 * Pairs a string key with a non-null value for sanitation checks.
 */
package app.json

data class JsonAttribute(val key: String, val value: Any)
