/*
 * Describes a frequency limit by identifier, time range and count; equals, hashCode and toString
 * all use exactly these three fields.
 */
package app.constraints

import kotlin.time.Duration

class FrequencyConstraint(val range: Duration, val identifier: String, val count: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FrequencyConstraint) {
            return false
        }
        if (identifier != other.identifier) {
            return false
        }
        if (range != other.range) {
            return false
        }
        return count == other.count
    }

    /**
     * Combines the three field hashes with multiplier 31, in the same fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = identifier.hashCode()
        result = 31 * result + range.hashCode()
        return 31 * result + count.hashCode()
    }

    override fun toString(): String =
        "FrequencyConstraint(identifier=$identifier, range=$range, count=$count)"
}
