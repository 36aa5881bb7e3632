package app.message

import app.answer.Attribute

/** A score question (NPS is 0 to 10): its content, the attribute its answer sets, and its element. */
class ScoreModel(
    @JvmField val content: Content,
    @JvmField val attribute: Attribute?,
    @JvmField val element: Element,
) {
    /** [id] names the answer; a score is accepted from [start] to [end]. */
    class Content(@JvmField val id: String, @JvmField val start: Int, @JvmField val end: Int)

    /** The events the element reports. */
    class Element(@JvmField val events: ArrayList<String>?)
}
