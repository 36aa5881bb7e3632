/*
 * Forwards each broadcast intent's data URI, as a string, to a Flutter event stream.
 */
package app.deeplink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.flutter.plugin.common.EventChannel.EventSink

/** Passes each received intent's link to the event stream. */
class EventSinkAdapter(private val events: EventSink) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val link = intent.dataString
        // An intent without data goes out as an error with code UNAVAILABLE instead of a null
        // event.
        if (link == null) {
            events.error("UNAVAILABLE", "Link unavailable", null)
        } else {
            events.success(link)
        }
    }
}
