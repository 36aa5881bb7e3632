/*
 * Forwards Android VIEW intents to a Flutter event channel. Intents come in three ways: from the
 * activity's launching intent on attach and reattach, and from onNewIntent. All of them pass
 * through dispatchIntent, which hands each intent to the EventSinkAdapter while a Dart listener is
 * subscribed and otherwise queues a copy for onListen to drain. Every dispatch path needs context,
 * which onAttachedToEngine sets, so nothing is delivered or queued before the engine attaches. The
 * plugin also registers itself as the TextViewHolder host for the messenger and clears that
 * registration on engine detach.
 */
package app.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.PluginRegistry.NewIntentListener
import java.util.LinkedList

class DeepLinkPlugin : FlutterPlugin, TextViewHolder, StreamHandler, ActivityAware, NewIntentListener {
    var eventSink: EventSinkAdapter? = null
    /**
     * This is a FIFO queue: add appends at the tail and poll removes the head, so queued intents
     * are delivered in arrival order.
     */
    val pendingIntents = LinkedList<Intent>()
    var context: Context? = null
    val channelName: String = "analytics/deep_link_events"

    // View intents go to the listener if there is one, otherwise they wait until one subscribes.
    fun dispatchIntent(context: Context, intent: Intent) {
        if (Intent.ACTION_VIEW == intent.getAction()) {
            if (eventSink != null) {
                eventSink!!.onReceive(context, intent)
            } else {
                // A full copy of the intent is queued, so queued intents keep their extras.
                pendingIntents.add(Intent(intent))
            }
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activityBinding = binding
        activityBinding.addOnNewIntentListener(this)
        if (context != null) {
            val activity: Activity = activityBinding.activity
            // The referrer is written into the launching intent's extras before dispatch, so the
            // listener receives it with the intent.
            activity.getIntent().putExtra("referring_application", activity.getReferrer().toString())
            val intent: Intent = activity.getIntent()
            dispatchIntent(context!!, intent)
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        val binaryMessenger: BinaryMessenger = flutterPluginBinding.binaryMessenger
        TextViewHolderSetup.setUp(binaryMessenger, this)
        val eventChannel = EventChannel(binaryMessenger, channelName)
        eventChannel.setStreamHandler(this)
    }

    override fun onCancel(arguments: Any?) {
        // Once the sink is cleared, dispatchIntent queues new VIEW intents again until the next
        // onListen.
        eventSink = null
    }

    override fun onDetachedFromActivity() {}

    override fun onDetachedFromActivityForConfigChanges() {}

    /**
     * Only the TextViewHolder registration is cleared here; context and the stream handler
     * registration stay as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        val binaryMessenger: BinaryMessenger = binding.binaryMessenger
        TextViewHolderSetup.setUp(binaryMessenger, null)
    }

    override fun onListen(arguments: Any?, events: EventSink) {
        // Any earlier sink is replaced, so only the latest subscriber receives events.
        eventSink = EventSinkAdapter(events)
        if (context != null) {
            // The queue is drained only when context is set; otherwise queued intents stay until a
            // later onListen.
            while (!pendingIntents.isEmpty()) {
                val intent = pendingIntents.poll()
                eventSink!!.onReceive(context!!, intent)
            }
        }
    }

    override fun onNewIntent(intent: Intent): Boolean {
        if (context != null) {
            dispatchIntent(context!!, intent)
        }
        // Returning false leaves the intent unhandled, so other new-intent listeners still receive
        // it.
        return false
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        val activityBinding = binding
        activityBinding.addOnNewIntentListener(this)
        val context = this.context
        if (context != null) {
            // The current activity intent is dispatched again after a configuration change, and no
            // referring_application extra is added on this path.
            val intent: Intent = activityBinding.activity.getIntent()
            dispatchIntent(context, intent)
        }
    }
}
