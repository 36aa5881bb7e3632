/*
 * Keeps form answers per session, and element validity, in memory.
 */
package app.store

import app.answer.Answer

/** The answers of each form session, by element id, and which elements hold a valid answer. */
class AnswerStore {
    @JvmField
    val answers: MutableMap<String, MutableMap<String, Answer>> = LinkedHashMap()

    @JvmField
    val validity: MutableMap<String, Boolean> = LinkedHashMap()

    fun save(answer: Answer, sessionId: String) {
        // A session's map is created on its first answer, and a later answer with the same id
        // replaces the earlier one. Validity is a single map shared by all sessions.
        answers.getOrPut(sessionId) { LinkedHashMap() }[answer.id] = answer
    }

    fun updateValidity(id: String, valid: Boolean) {
        validity[id] = valid
    }
}
