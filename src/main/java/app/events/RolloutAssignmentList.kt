package app.events

import android.util.Log
import java.util.Collections

/**
 * Holds rollout assignments, capped at maxEntries when they are replaced.
 */
class RolloutAssignmentList {

    val assignments: ArrayList<Any>
    var maxEntries = 128;

    constructor() {
        assignments = ArrayList()
    }

    constructor(routes: ArrayList<Any>) {
        this.assignments = routes
        maxEntries = 128
    }

    /**
     * Getter for all encapsulated rollout assignments.
     *
     * @return all encapsulated rollout assignments.
     */
    @Synchronized
    fun getAssignments(): List<Any> {
        // Copies under the lock and then wraps the copy, so callers get a read-only snapshot that
        // later replacements never change.
        return Collections.unmodifiableList(ArrayList(assignments))
    }

    /**
     * Returns true if assignments size is less than maxEntries, false otherwise.
     */
    fun hasCapacity(): Boolean {
        return assignments.size < maxEntries
    }

    /**
     * Replaces the encapsulated list with the specified assignments, keeping at most maxEntries of them.
     */
    @Synchronized
    fun replaceAssignments(assignments: List<Any>): Boolean {
        // Clearing first makes this a full replacement rather than an append, including when the
        // new list is empty.
        this.assignments.clear()
        if (assignments.size > maxEntries) {
            Log.w(
                "FirebaseCrashlytics",
                "Ignored 0 entries when adding rollout assignments. Maximum allowable: $maxEntries",
                null
            )
            // Keeps the first maxEntries items in their given order and drops the rest; with 128
            // as the limit and 200 inputs, items 0 to 127 are kept.
            val subList = assignments.subList(0, maxEntries)
            return this.assignments.addAll(subList)
        }

        return this.assignments.addAll(assignments)
    }
}
