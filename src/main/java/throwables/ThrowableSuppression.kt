/*
 * Resolves Throwable's public addSuppressed(Throwable) once at object initialization and exposes
 * it as a static field, null when no such method exists.
 */
package throwables

import java.lang.reflect.Method

/**
 * Looks up `Throwable.addSuppressed(Throwable)` reflectively.
 */
object ThrowableSuppression {

    @JvmField
    val addSuppressedMethod: Method?

    init {
        val throwableMethods = Throwable::class.java.methods
        addSuppressedMethod = throwableMethods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
        }
        throwableMethods.firstOrNull { it.name == "getSuppressed" }
    }
}
