/*
 * Pairs a constraint entity with its list of recorded occurrences.
 */
package app.constraints

import app.constraints.db.ConstraintEntity

data class ConstraintInfo(
    val constraint: ConstraintEntity, val occurrences: ArrayList<*>
)
