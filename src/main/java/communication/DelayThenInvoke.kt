/*
 * A suspend function object that waits delayMillis, then runs block, ignoring its scope argument.
 */
package communication

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class DelayThenInvoke(private val delayMillis: Long, private val block: suspend () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(delayMillis)
        block()
    }
}
