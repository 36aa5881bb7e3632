/*
 * Forwards addSuppressed through the reflectively found Throwable method, doing nothing when none
 * was found.
 */
package throwables

/**
 * Bridge for Throwable suppression methods.
 */
open class SuppressionBridge() {

    constructor(variant: Int) : this()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressedMethod = ThrowableSuppression.addSuppressedMethod

        addSuppressedMethod?.invoke(cause, exception)
    }
}
