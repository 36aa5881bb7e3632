/*
 * Holds a score question's model, store, session, current view and selection; reportEvent forwards
 * any event and value straight to the listener.
 */
package app.forms

import app.message.ScoreModel
import app.model.EventType
import app.store.AnswerStore
import app.view.ScoreView
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The controller of a score question: it saves each selected score in [store] under [session],
 * keeps the current [selection] and reports the element's events to [listener].
 */
class ScoreMessage(
    @JvmField val model: ScoreModel,
    @JvmField val store: AnswerStore,
    @JvmField val session: Session,
    private val listener: (EventType, Any?) -> Unit,
) {
    class Session(@JvmField val id: String)

    @JvmField
    val selection: MutableStateFlow<Int?> = MutableStateFlow(null)

    @JvmField
    var view: ScoreView? = null

    fun reportEvent(type: EventType, value: Any?) = listener(type, value)
}
