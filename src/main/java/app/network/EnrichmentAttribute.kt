/*
 * Holds one key/value pair. Equality, hash and text form are all built from both fields.
 */
package app.network

class EnrichmentAttribute(
    val key: String,
    val value: Any
) {
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is EnrichmentAttribute) false
        else if (!(key == other.key)) false
        else if (!(value == other.value)) false
        else true

    /**
     * Computed as hash(key) * 31 + hash(value). Both properties are non-null, so neither hashCode
     * call can meet null.
     */
    override fun hashCode(): Int =
        key.hashCode() * 31 + value.hashCode()

    override fun toString(): String {
        val n = "EnrichmentAttribute(key=$key, value="
        return "${n}${value})"
    }
}
