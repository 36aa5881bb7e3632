/*
 * Carries an error code, an optional message and optional details as a throwable.
 */
package camera.bridge

class ApiException(
    val code: String,
    override val message: String?,
    val details: String?,
) : Throwable()
