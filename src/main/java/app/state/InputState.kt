package app.state

/** Whether a form input takes answers. */
data class InputState(@JvmField val enabled: Boolean)
