/*
 * Accepts a score only when it lies between the model content's start and end, both included.
 */
package app.forms

/** Checks a score of [owner] (kind 3): accepted when it lies in the question's range. */
class ValueCheck(private val owner: ScoreMessage, private val kind: Int) : (Int) -> Boolean {
    override fun invoke(score: Int): Boolean = score in owner.model.content.start..owner.model.content.end
}
