/*
 * The two kinds of event: a tap, and input into a form.
 */
package app.model

/** The events a form element reports to its host. */
enum class EventType {
    TAP,
    FORM_INPUT,
}
