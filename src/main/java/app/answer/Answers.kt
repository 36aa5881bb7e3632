/*
 * Plain value types of form answers: as data classes they compare by content, so two Attribute
 * keys with the same name are one key in an attributes map, and a rejected answer is an
 * AnswerResult whose info is null.
 */
package app.answer

/** An attribute that an answer sets on the contact, under [name]. */
data class Attribute(val name: String)

/** What an accepted answer gives: its value, its channel and the attributes it sets. */
data class ScheduleResultInfo(val value: Any?, val channel: Any?, val attributes: Map<Attribute, Any?>?)

/** The outcome of an answer; a rejected answer carries no info. */
data class AnswerResult(val info: ScheduleResultInfo?)

/** A form answer, stored under its element's [id]. */
interface Answer {
    val id: String
}

data class ScoreAnswer(override val id: String, val score: Int?, val result: AnswerResult) : Answer
