package app.flags

/**
 * A custom [Exception] that extends the base [Exception] class.
 * This [AudienceException] takes a message as a parameter
 *
 * @property message The custom error message
 */
class AudienceException(override val message: String): Exception(message)
