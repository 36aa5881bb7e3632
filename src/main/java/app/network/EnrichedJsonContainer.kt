/*
 * Pairs a JSON object with a list of overridden attribute names and gives the pair value
 * semantics. Equality, hashing and the text form all draw on both fields.
 */
package app.network

import org.json.JSONObject

class EnrichedJsonContainer(
    val overriddenAttributes: List<String>,
    val enrichedJson: JSONObject
) {
    /**
     * Two containers are equal only when both the JSON objects and the name lists compare equal.
     * The list comparison is order-sensitive.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is EnrichedJsonContainer) false
        else if (enrichedJson != other.enrichedJson) false
        else overriddenAttributes == other.overriddenAttributes

    /**
     * Combines the hashes as json * 31 + list, so it uses the same two fields that equals
     * compares.
     */
    override fun hashCode(): Int =
        enrichedJson.hashCode() * 31 + overriddenAttributes.hashCode()

    override fun toString(): String {
        val n = StringBuilder("EnrichedJsonContainer(enrichedJson=").append(enrichedJson)
                .append(", overriddenAttributes=").append(overriddenAttributes).append(')')
        return n.toString()
    }
}
