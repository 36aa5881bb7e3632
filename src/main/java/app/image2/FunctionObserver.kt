/*
 * Adapts a Kotlin function to a LiveData Observer and passes each changed value straight to it.
 */
package app.image2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * This matches any Observer that is also a FunctionAdapter with an equal delegate, which keeps
     * equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*>
                && other is FunctionAdapter
                && function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()
}
