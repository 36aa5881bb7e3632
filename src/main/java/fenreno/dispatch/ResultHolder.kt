/*
 * A ValueListener whose accept depends on handler. 0 forwards to the wrapped listener, and 1 hands
 * a LoadResult to a PlatformViewState. Any other value delivers it to every listener queued in
 * ReplyRegistry under the string key held in data.
 */
package fenreno.dispatch

import callback.ValueListener
import loader.LoadResult
import loader.ReplyRegistry
import app.core.data.PlatformViewState

class ResultHolder(var data: Any?, val handler: Int): ValueListener {

    constructor(): this(null, 0)

    override fun accept(result: Any?) {
        when (handler) {
            0 -> {
                val res = data as ValueListener?
                if (res == null) throw NullPointerException("Listener is not set.")
                res.accept(result)
            }
            1 -> {
                val event = result as LoadResult? ?: LoadResult(-3)
                (data as PlatformViewState).dispatchResult(event)
            }
            else -> {
                val event = result as LoadResult?

                val listeners: ArrayList<*>
                // The list is taken and removed under the lock, so each batch is delivered once,
                // and listeners run after the lock is released. No list for the key means nothing
                // is done.
                synchronized(ReplyRegistry.lock) {
                    val pending = ReplyRegistry.pending
                    listeners = pending[data as String] as ArrayList<*>?
                        ?: return
                    pending.remove(data as String)
                }
                for (i in listeners.indices) {
                    (listeners[i] as ValueListener).accept(event)
                }
            }
        }
    }
}
