/*
 * Carries the session identifiers and flags that the metrics updater copies into the snapshot on
 * each round.
 */
package app.metrics

data class SessionInformationMetrics(
    val instanceId: String,
    val sessionId: String,
    val isGrailEventsCanBeCaptured: Boolean,
    val crashReporting: Boolean,
    val sessionActive: Boolean,
    val eventReporting: Boolean
)
