/*
 * Handles incoming channel messages for a tracker. Variant 0 reads a tag, a url and a flag, and
 * stores a RequestTiming in the tracker's timings. Every other variant hands a
 * NetworkRequestMetric to track. On success, reply.m receives a list holding a single null; when a
 * step throws, it receives the ErrorWrapper result instead.
 */
package app.channel

import Ce.b_2
import G3.e_2
import app.codec.ErrorWrapper
import app.tracking.NetworkTracker

class RequestApiHandler(private val handler: NetworkTracker, private val variant: Int) : b_2 {

    override fun g(message: Any?, reply: e_2) {
        when (variant) {
            0 -> {
                var wrapped = ArrayList<Any?>()
                // These casts run before the try, so a message that is not a list, or an argument
                // of the wrong type, throws out of g instead of being wrapped.
                val args = message as ArrayList<Any?>
                val tag = args[0] as String?
                val url = args[1] as String?
                val trackStart = args[2] as Boolean?
                try {
                    val trackStartValue = trackStart!!
                    val requestTag = tag!!
                    // the url is required but not stored
                    url!!
                    val timing = RequestTiming(requestTag, trackStartValue)
                    handler.timings.put(requestTag, timing)
                    val action = timing.action
                    if (action != null && !timing.stopped) {
                        timing.startTime = action.clock.now()
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = ErrorWrapper.wrapError(e)
                }
                reply.m(wrapped)
            }
            else -> {
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val metric = args[0] as NetworkRequestMetric?
                try {
                    handler.track(metric!!)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = ErrorWrapper.wrapError(e)
                }
                reply.m(wrapped)
            }
        }
    }
}
