/*
 * Routes Flutter platform-channel calls, chat and camera callbacks, and analytics request building
 * through one handler class, where the integer id picks the role and target holds the object that
 * role works on. Each constructor sets id and stores the matching target, and every method casts
 * target to the type it expects, so calling a method outside the role its id was built for fails
 * with a ClassCastException. Method calls enter through onMethodCall, which switches on id. For id
 * 4 it hands off to handleSystemMethod, which switches on the method name. Every branch that
 * answers does so through MethodChannelResult success, error or notImplemented.
 */
package app.channels

import accessibility.AccessibilityChannel
import actions.ReadAction
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.camera.camera2.internal.compat.quirk.CaptureSessionOnClosedNotCalledQuirk
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import builders.Endpoint
import app.tagged.RequestBuilder
import callbacks.EventCallback
import camerafilter.CameraFilterConstraint
import cameracontrol.ExposureController
import cameracontrol.ResultException
import cameracontrol.SessionController
import camerautil.FlashModes
import app.chat2.ApiError
import app.chat2.ChatConfig
import app.chat2.ChatFragment
import chat.ListenerAdapter
import chat.MarkReadCallback
import app.chat2.RequestCallback
import app.chat2.ThreadsRefreshAction
import chatview.ChatView
import checks.Conditions
import com.baseflow.geolocator.location.`FusedLocationClient$1`
import com.batch.android.encoding.C_2
import com.google.android.gms.location.LocationAvailability
import com.google.crypto.tink.shaded.protobuf.W_2
import compression.Compression
import engine.DartMessenger
import events.HttpError
import app.core.data.Dispatcher
import flutterchannels.LocalizationChannel
import app.core.data.PlatformViewState
import framemetrics.FrameMetricsListener
import app.messaging.Completer
import app.messaging.Result
import handlers.SensitiveContentHandler
import hosting.HostFragment
import http.Headers
import http.HttpUrlBuilder
import http.QuirkSource
import http.Request
import http.RequestBodies
import insets.StatusInfo
import insets.ViewRegistry
import insets.WindowInsets
import app.interop.HeaderChecks
import app.interop.Logger3
import interop.MediaTypes
import app.interop.RequestHeaders
import io.flutter.plugin.editing.TextInputPlugin
import io.flutter.plugin.editing.j_2
import io.flutter.plugin.platform.d_2
import io.flutter.plugin.platform.o_2
import io.flutter.view.a_2
import io.flutter.view.p_2
import io.flutter.view.v_2
import layouts.ChildLayoutParams
import listeners.ListenerHolder
import localization.LocaleHelper
import app.chat.ChatMessage
import messages.MessageMeta
import methodchannels.ChannelHandler
import methodchannels.MethodCall
import methodchannels.MethodCallHandler
import methodchannels.MethodChannel
import methodchannels.MethodResult
import methodchannels.StandardMessageCodec
import metrics.MessengerChannel
import panels.PanelHolder
import platformcontrol.PlatformController
import platformchannels.ClipboardContentFormat
import platformchannels.DeviceOrientation
import platformchannels.EditingState
import platformchannels.HapticFeedbackType
import platformchannels.InputConfiguration
import app.firebase.handlers.MethodChannelResult
import platformchannels.PluginChannelForwarder
import platformchannels.SoundType
import platformchannels.TextInputKind
import policies.RetryPolicy
import requests.DataRequest
import retries.RetryInfo
import sdk.SdkContext
import sync.ChatController
import targets.TargetState
import tasks.UnreadCountTask
import textinput.TextInputHandler
import timing.TimeStampGenerator
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Objects
import java.util.zip.CRC32
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PlatformChannelHandler : ChannelHandler, MethodCallHandler, PanelHolder, events.Listener, scheduling.Listener, v_2, StatusInfo, ChatView, ListenerAdapter, RequestCallback {
    companion object {
        /**
         * Volatile so a write from one thread is seen by readers on other threads without extra
         * locking.
         */
        @JvmField
        @Volatile
        var instance: PlatformChannelHandler? = null
    }

    /**
     * Selects the role. onMethodCall, onFailure, onSuccess and clearCaches branch on it, and it
     * decides what type target must hold.
     */
    val id: Int

    /**
     * The object the chosen role works on. Its runtime type must match the cast in whichever
     * method the role uses, for example ChatFragment for the chat callbacks or TimeStampGenerator
     * for buildRequest.
     */
    var target: Any? = null

    constructor(id: Int, flag: Boolean) {
        // The flag argument does not affect the state set here. Only id is stored, and target
        // stays null.
        this.id = id
    }

    constructor(target: Any?, id: Int) {
        this.id = id
        this.target = target
    }

    constructor(generator: TimeStampGenerator) {
        // Fixed id 10 pairs with buildRequest, which reads target back as the TimeStampGenerator
        // that supplies the st query value.
        this.id = 10
        this.target = generator
    }

    constructor(quirks: QuirkSource, id: Int) {
        this.id = id
        // Id 9 keeps the torch quirk that shouldUseTorchFor3a reads. Any other id keeps the
        // capture-session quirk. Either lookup may yield null, and that is stored as is.
        when (id) {
            9 -> {
                target = quirks.get(TorchFlashRequiredFor3aUpdateQuirk::class.java) as TorchFlashRequiredFor3aUpdateQuirk?
            }
            else -> {
                target = quirks.get(CaptureSessionOnClosedNotCalledQuirk::class.java) as CaptureSessionOnClosedNotCalledQuirk?
            }
        }
    }

    constructor(id: Int) {
        this.id = id
        // Id 12 gets the ordered set that addLensFacing fills, and id 26 gets a MessengerChannel.
        // Every other id starts with an empty HashMap.
        this.target = when (id) {
            12 -> LinkedHashSet<Any?>()
            26 -> MessengerChannel(3)
            else -> HashMap<Any?, Any?>()
        }
    }

    constructor(messenger: DartMessenger) {
        // Registers a SensitiveContentHandler on the flutter/sensitivecontent channel and leaves
        // target null. The handler is given this instance and the same id 6.
        this.id = 6
        val handler = SensitiveContentHandler(this, 6)
        MethodChannel(messenger, "flutter/sensitivecontent", StandardMessageCodec.INSTANCE, null).setMethodCallHandler(handler)
    }

    /**
     * Answers one system-level method call (sound, haptics, orientation, chrome, navigation,
     * clipboard, share) by reaching the activity through the dispatcher's holder. Inner catches
     * answer with the bare exception message. Any JSONException not caught inside a branch, such
     * as a missing "text" key in Clipboard.setData, reaches the outer catch and is answered with a
     * "JSON error: " prefix.
     */
    private fun handleSystemMethod(call: MethodCall, result: MethodResult) {
        val handler = target as Dispatcher
        // With no holder the method returns before any branch runs, so result is neither completed
        // nor rejected.
        if (handler.holder as o_2? == null) {
            return
        }
        val method: String = call.method
        try {
            val args = call.arguments
            when (method) {
                "SystemSound.play" -> {
                    try {
                        val type = SoundType.fromValue(args as String?)
                        val messageHandler = handler.holder as o_2
                        val controller = messageHandler.b as PlatformController
                        // Only a CLICK sound plays a view sound effect. Other known sound types
                        // still answer success without playing anything.
                        if (type == SoundType.CLICK) {
                            (controller.activity as FragmentActivity).window.decorView.playSoundEffect(0)
                        }
                        (result as MethodChannelResult).success(null)
                    } catch (e: NoSuchFieldException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "HapticFeedback.vibrate" -> {
                    try {
                        val type = HapticFeedbackType.fromValue(args as String?)
                        (handler.holder as o_2).p(type)
                        (result as MethodChannelResult).success(null)
                    } catch (e: NoSuchFieldException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "SystemChrome.setPreferredOrientations" -> {
                    try {
                        // Each entry is an orientation name. Names that map to no case leave the
                        // mask unchanged.
                        val orientations = args as JSONArray
                        // Bit mask of the requested orientations and the mask after the first entry.
                        var requested = 0
                        // Stays 0 while entries map to no bit, so it ends up holding the bit of
                        // the first recognised entry. It decides the result when several
                        // orientations are mixed.
                        var first = 0
                        for (index in 0 until orientations.length()) {
                            when (DeviceOrientation.fromValue(orientations.getString(index))) {
                                DeviceOrientation.PORTRAIT_UP -> requested = requested or 1
                                DeviceOrientation.PORTRAIT_DOWN -> requested = requested or 4
                                DeviceOrientation.LANDSCAPE_LEFT -> requested = requested or 2
                                DeviceOrientation.LANDSCAPE_RIGHT -> requested = requested or 8
                                else -> {}
                            }
                            if (first == 0) {
                                first = requested
                            }
                        }
                        // An empty or fully unrecognised list gives -1. Otherwise the mask is
                        // mapped to an orientation value. For ["LANDSCAPE_LEFT", "PORTRAIT_UP"],
                        // requested goes 2 then 3 and first is 2, so case 3 picks 0. Reversing the
                        // list makes first 1, which gives 1.
                        val orientation = if (requested != 0) {
                            when (requested) {
                                2 -> 0
                                // These masks have no value of their own, so the first recognised
                                // entry decides. A first bit of 1 falls to the else and yields 1.
                                3, 6, 7, 9, 12, 13, 14 -> when (first) {
                                    2 -> 0
                                    4 -> 9
                                    8 -> 8
                                    else -> 1
                                }
                                4 -> 9
                                5 -> 12
                                8 -> 8
                                10 -> 11
                                11 -> 2
                                15 -> 13
                                else -> 1
                            }
                        } else {
                            -1
                        }
                        (((handler.holder as o_2).b as PlatformController).activity as FragmentActivity).setRequestedOrientation(orientation)
                        (result as MethodChannelResult).success(null)
                    } catch (e: JSONException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "SystemChrome.setApplicationSwitcherDescription" -> {
                    try {
                        val description = args as JSONObject
                        var color = description.getInt("primaryColor")
                        // A nonzero color has its top byte forced to all ones, so 0x00112233
                        // becomes 0xFF112233. Zero is passed through unchanged.
                        if (color != 0) {
                            color = color or -0x1000000
                        }
                        val label = description.getString("label")
                        val messageHandler = handler.holder as o_2
                        val activity: Activity = (messageHandler.b as PlatformController).activity as FragmentActivity
                        // Below API 28 the description is built with the constructor that takes a
                        // bitmap, passing a null bitmap. From 28 on it comes from C_2.a with the
                        // same color and label.
                        if (Build.VERSION.SDK_INT < 28) {
                            activity.setTaskDescription(ActivityManager.TaskDescription(label, null as Bitmap?, color))
                        } else {
                            activity.setTaskDescription(C_2.a(color, label))
                        }
                        (result as MethodChannelResult).success(null)
                    } catch (e: JSONException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "SystemChrome.setEnabledSystemUIOverlays" -> {
                    try {
                        // Decoding can throw JSONException or NoSuchFieldException. Both are
                        // answered as errors before the holder is called.
                        val overlays = Dispatcher.decodeOverlays(handler, args as JSONArray)
                        (handler.holder as o_2).n(overlays)
                        (result as MethodChannelResult).success(null)
                    } catch (e: JSONException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "SystemChrome.setEnabledSystemUIMode" -> {
                    try {
                        val mode = Dispatcher.decodeUiMode(handler, args as String?)
                        (handler.holder as o_2).o(mode)
                        (result as MethodChannelResult).success(null)
                    } catch (e: JSONException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "SystemChrome.setSystemUIChangeListener" -> {
                    val controller = (handler.holder as o_2).b as PlatformController
                    val decorView = (controller.activity as FragmentActivity).window.decorView
                    // Installs a new visibility listener on the decor view each call, so the
                    // latest call's listener is the one kept.
                    decorView.setOnSystemUiVisibilityChangeListener(d_2(controller, decorView))
                    (result as MethodChannelResult).success(null)
                }
                "SystemChrome.restoreSystemUIOverlays" -> {
                    ((handler.holder as o_2).b as PlatformController).updateSystemUiOverlays()
                    (result as MethodChannelResult).success(null)
                }
                "SystemChrome.setSystemUIOverlayStyle" -> {
                    try {
                        val style = Dispatcher.decodeStyle(handler, args as JSONObject)
                        ((handler.holder as o_2).b as PlatformController).setSystemChromeStyle(style)
                        (result as MethodChannelResult).success(null)
                    } catch (e: JSONException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    } catch (e: NoSuchFieldException) {
                        (result as MethodChannelResult).error("error", e.message, null)
                    }
                }
                "SystemNavigator.setFrameworkHandlesBack" -> {
                    // A non-Boolean argument throws ClassCastException, which none of the catches
                    // here handle.
                    val frameworkHandlesBack = args as Boolean
                    // Back handling changes only when the host fragment exists and its arguments
                    // enable automatic back handling. The arguments!! assertion throws if the
                    // fragment has no arguments Bundle.
                    val fragment = ((handler.holder as o_2).b as PlatformController).delegate as HostFragment?
                    if (fragment != null && fragment.arguments!!
                            .getBoolean("should_automatically_handle_on_back_pressed", false)) {
                        fragment.backCallback.setEnabled(frameworkHandlesBack)
                    }
                    (result as MethodChannelResult).success(null)
                }
                "SystemNavigator.pop" -> {
                    (handler.holder as o_2).j()
                    (result as MethodChannelResult).success(null)
                }
                "Clipboard.getData" -> {
                    // A null argument means no format is requested, and f is called with null.
                    val formatName = args as String?
                    var format: ClipboardContentFormat?
                    if (formatName != null) {
                        try {
                            format = ClipboardContentFormat.fromValue(formatName)
                        } catch (e: NoSuchFieldException) {
                            (result as MethodChannelResult).error("error", "No such clipboard content format: " + formatName, null)
                            // An unknown format name has already been answered with an error, so
                            // the method returns rather than also answering success.
                            format = null
                            return
                        }
                    } else {
                        format = null
                    }
                    // A non-null result is wrapped as {"text": value}. A null result answers
                    // success with null, not an empty object.
                    val text = (handler.holder as o_2).f(format)
                    if (text != null) {
                        val json = JSONObject()
                        json.put("text", text)
                        (result as MethodChannelResult).success(json)
                        return
                    }
                    (result as MethodChannelResult).success(null)
                }
                "Clipboard.setData" -> {
                    val textToCopy = (args as JSONObject).getString("text")
                    val activity = ((handler.holder as o_2).b as PlatformController).activity as FragmentActivity
                    // The clipboard is fetched by the service name "clipboard" from the host
                    // activity.
                    val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("text label?", textToCopy))
                    (result as MethodChannelResult).success(null)
                }
                "Clipboard.hasStrings" -> {
                    val activity = ((handler.holder as o_2).b as PlatformController).activity as FragmentActivity
                    val clipboard = activity.getSystemService("clipboard") as ClipboardManager
                    var hasStrings = false
                    if (clipboard.hasPrimaryClip()) {
                        val description = clipboard.primaryClipDescription
                        if (description != null) {
                            hasStrings = description.hasMimeType("text/*")
                        }
                    }
                    val json = JSONObject()
                    json.put("value", hasStrings)
                    (result as MethodChannelResult).success(json)
                }
                "Share.invoke" -> {
                    val text = args as String?
                    val controller = (handler.holder as o_2).b as PlatformController
                    val intent = Intent()
                    // Builds a plain-text SEND intent and wraps it in a chooser with a null title,
                    // so the user picks the target app. A null argument still starts the chooser
                    // with a null extra.
                    intent.setAction("android.intent.action.SEND")
                    intent.setType("text/plain")
                    intent.putExtra("android.intent.extra.TEXT", text)
                    val chooser = Intent.createChooser(intent, null)
                    (controller.activity as FragmentActivity).startActivity(chooser)
                    (result as MethodChannelResult).success(null)
                }
                else -> {
                    (result as MethodChannelResult).notImplemented()
                }
            }
        } catch (e: JSONException) {
            (result as MethodChannelResult).error("error", "JSON error: " + e.message, null)
        }
    }

    private fun onDetached() {
    }

    /**
     * Blocks the caller until the controller's latch reaches zero, then rethrows any error it
     * recorded. With no recorded error it returns normally.
     */
    override fun rethrowPending() {
        val controller = target as ChatController
        controller.latch.await()
        val error = controller.error
        if (error != null) {
            throw error
        }
    }

    override fun clearCaches() {
        // Only id 28 does anything here, and that work is just obtaining the ChatConfig instance.
        // Other ids are no-ops.
        when (id) {
            28 -> {
                ChatConfig.getInstance()
            }
            else -> {}
        }
    }

    override fun bindCallback(e: HttpError) {
        // Forwards the HTTP error to the registered callback. With no listeners holder the error
        // is dropped.
        val listeners = (target as PlatformViewState).listeners as ListenerHolder?
        if (listeners != null) {
            (listeners.callback as EventCallback).onEvent(e)
        }
    }

    override fun onDetachedFromView() {
    }

    override fun onAttached(error: ApiError) {
    }

    override fun onStart() {
    }

    /**
     * Handles an accessibility message map with a "type", optional "data" map and optional
     * "nodeId". It always replies null once, either right away when no message handler is attached
     * or after handling any type, known or not.
     */
    override fun handleAccessibilityMessage(msg: Any?, callback: PlatformViewState) {
        val channel = target as AccessibilityChannel
        if (channel.messageHandler as a_2? == null) {
            callback.reply(null)
            return
        }
        val map = msg as HashMap<String, Any?>
        val type = map["type"] as String
        val data = map["data"] as HashMap<String, Any?>?
        when (type) {
            "tooltip" -> {
                // Tooltip and announce both dereference data with !!, so a message of either type
                // without a "data" entry throws instead of replying.
                val message = data!!["message"] as String?
                if (message != null) {
                    val messageHandler = channel.messageHandler as a_2
                    // The tooltip event is only built and sent below API 28. On newer versions the
                    // tooltip message is read but not used.
                    if (Build.VERSION.SDK_INT < 28) {
                        val bridge = messageHandler.a as p_2
                        val event = bridge.d(0, 32)
                        event.text.add(message)
                        bridge.h(event)
                    }
                }
            }
            "announce" -> {
                val message = data!!["message"] as String?
                if (message != null) {
                    val messageHandler = channel.messageHandler as a_2
                    // On API 36 and above a deprecation warning is logged, but the announcement is
                    // still made afterwards.
                    if (Build.VERSION.SDK_INT >= 36) {
                        Log.w("AccessibilityBridge",
                                "Using AnnounceSemanticsEvent for accessibility is deprecated on Android. Migrate to using semantic properties for a more robust and accessible user experience.\nFlutter: If you are unsure why you are seeing this bug, it might be because you are using a widget that calls this method. See https://github.com/flutter/flutter/issues/165510 for more details.\nAndroid documentation: https://developer.android.com/reference/android/view/View#announceForAccessibility(java.lang.CharSequence)")
                    }
                    (messageHandler.a as p_2).a.announceForAccessibility(message)
                }
            }
            "tap" -> {
                // Tap, focus and longPress each pass the node id to g with their own action code.
                // A missing nodeId skips the call but still replies.
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    ((channel.messageHandler as a_2).a as p_2).g(nodeId, 1)
                }
            }
            "focus" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    ((channel.messageHandler as a_2).a as p_2).g(nodeId, 8)
                }
            }
            "longPress" -> {
                val nodeId = map["nodeId"] as Int?
                if (nodeId != null) {
                    ((channel.messageHandler as a_2).a as p_2).g(nodeId, 2)
                }
            }
            else -> {}
        }
        callback.reply(null)
    }

    override fun deliverAvailability(callback: `FusedLocationClient$1`) {
        callback.onLocationAvailability(target as LocationAvailability)
    }

    override fun resetSession() {
        val controller = target as SessionController
        // Resets the controller before clearing its completer, so the reset runs while the
        // completer is still set.
        controller.reset()
        controller.completer.set(null)
    }

    override fun scheduleUpdate() {
        val action = target as ThreadsRefreshAction
        // Requests up to 10 threads starting from the action's last sync time, with no thread
        // filter and a RetryPolicy built with 7.
        action.fetch(10, action.lastSyncTime, 0L, null, RetryPolicy(7))
    }

    /**
     * Handles a page of chat messages: it updates the agent name, unread badge and composer in
     * agent mode, then either fetches the next page, marks the thread read, or neither. The loader
     * is dismissed at the end unless a fetch was started. Nothing runs when the fragment is
     * unavailable.
     */
    override fun onSearchResults(results: ArrayList<*>?, since: Long, fetchMore: Boolean, canLoadMore: Boolean) {
        val fragment = target as ChatFragment
        if (!ChatFragment.isUnavailable(fragment)) {
            fragment.setLoading(false)
            ChatConfig.getInstance()
            if (ChatConfig.isAgentMode) {
                val messages = fragment.viewModel.repository.store.messages
                if (messages != null && messages.size > 0) {
                    // The loop overwrites on each agent-sent message, so the name of the last such
                    // message in the store wins. With no agent messages the name stays empty and
                    // the view is left alone.
                    var agentName = ""
                    for (message in fragment.viewModel.repository.store.messages as ArrayList<ChatMessage>) {
                        if (message.sentByTypeString.equals("agent")) {
                            agentName = message.senderName
                        }
                    }
                    if (fragment.showAgentName && fragment.agentNameView != null && !agentName.isEmpty()) {
                        fragment.agentNameView.setText(agentName)
                    }
                    ChatConfig.getInstance()
                    val repository = fragment.viewModel.repository
                    // Decrements the remaining count by the page just received. With remaining 5,
                    // a thread size of 3 and 3 results, the equal sizes give 5 - 3 = 2. With
                    // remaining 5, a thread size of 2 and 4 results, neither test holds and it
                    // becomes 5 - 2 = 3. With remaining 1 and an empty page, nothing changes.
                    var remaining = repository.paging.remaining
                    val threadId = fragment.threadId
                    var size = repository.store.forThread(threadId).size
                    if (results != null) {
                        if (remaining < size || results.size == size) {
                            if (results.size > 0) {
                                size = results.size
                                remaining -= size
                            }
                        } else {
                            remaining -= size
                        }
                    }
                    if (fragment.unreadBadge != null) {
                        // The badge update is posted to the UI thread because this callback may
                        // arrive on another thread. The activity!! assertion throws if the
                        // fragment is detached.
                        fragment.activity!!.runOnUiThread(UnreadCountTask(remaining, 1, fragment))
                    }
                    // The composer is refreshed unless the message picked by W_2.g is a received
                    // message whose payload locks input. The refresh uses the old hasMore, since
                    // hasMore takes canLoadMore only after this check.
                    if (fragment.viewModel.repository.store.messages.isEmpty()
                            || !(W_2.g(1, fragment.viewModel.repository.store.messages) as ChatMessage).isReceived()
                            || !((W_2.g(1, fragment.viewModel.repository.store.messages) as ChatMessage).content.payload as MessageMeta).locksInput) {
                        fragment.refreshComposer(fragment.hasMore)
                    }
                    fragment.hasMore = canLoadMore
                }
            }
            // More pages are requested only when the count says more remain, the caller asked for
            // more and this page was non-empty. The first result's timestamp bounds the next batch
            // of 20. Returning here skips mark-read and leaves the loader showing.
            if (fragment.viewModel.repository.paging.remaining > 0 && fetchMore && results != null && !results.isEmpty()) {
                ChatConfig.getInstance()
                if (ChatConfig.isAgentMode) {
                    val timestamp = (results[0] as ChatMessage).timestamp
                    val threadId = fragment.threadId
                    // Agent mode scopes the fetch to the current thread. The branch below passes
                    // null for the thread.
                    fragment.viewModel.repository.fetch(20, since, timestamp, threadId, fragment.fetchCallback)
                    return
                }
                val timestamp = (results[0] as ChatMessage).timestamp
                fragment.viewModel.repository.fetch(20, since, timestamp, null, fragment.fetchCallback)
                return
            }
            // Marks messages read only when the store is non-empty, the fragment has a parent,
            // messages remain and the fragment is visible. An empty thread list skips the sync
            // call.
            if (!fragment.viewModel.repository.store.messages.isEmpty() && fragment.parentFragment != null
                    && fragment.viewModel.repository.paging.remaining > 0 && fragment.isVisibleToUser()) {
                val repository = fragment.viewModel.repository
                val threadId = fragment.threadId
                val action = ReadAction(7)
                val threadMessages = repository.store.forThread(threadId)
                if (!threadMessages.isEmpty()) {
                    val callback = MarkReadCallback(repository, action, threadMessages)
                    repository.sync.markRead(threadMessages, callback)
                }
            }
            ChatConfig.getInstance()
            val loader = fragment.loader
            if (loader != null) {
                loader.dismiss()
            }
        }
    }

    /**
     * Builds a POST whose body is the gzip-compressed UTF-8 text of the request body. Metadata
     * travels as query parameters on the endpoint URL, and accept-encoding: gzip is the only
     * header.
     */
    fun buildRequest(dataRequest: DataRequest): Request {
        val body = dataRequest.body as String
        val stream = ByteArrayOutputStream()
        val gzipStream = GZIPOutputStream(stream)
        val charset: Charset = Charsets.UTF_8
        val writer = BufferedWriter(OutputStreamWriter(gzipStream, charset), 8192)
        // Closing the writer through use flushes it and finishes the gzip stream. Reading the
        // bytes before that point would yield a truncated, unreadable archive.
        writer.use { it.write(body) }
        val bytes = stream.toByteArray()
        val mediaType = MediaTypes.parse("application/octet-stream")
        val compression = Compression.GZIP
        val namesAndValues = ArrayList<String>(20)
        // The header name and value are validated before being added as an alternating name/value
        // list for Headers.
        HeaderChecks.checkName("accept-encoding")
        HeaderChecks.checkValue("gzip", "accept-encoding")
        namesAndValues.add("accept-encoding")
        namesAndValues.add("gzip".trim())
        // The body is sent as application/octet-stream, not as text, since it holds compressed
        // bytes.
        val requestBody = RequestBodies.create(6, mediaType, bytes)
        val endpoint = dataRequest.endpoint as Endpoint
        val url = endpoint.url
        val urlBuilder = HttpUrlBuilder()
        var priority: String? = null
        urlBuilder.parse(null, url)
        val query = urlBuilder.build().newBuilder()
        // Common parameters are added from the endpoint and the SDK configuration identifier
        // before the event-specific ones below.
        RequestHeaders.appendCommon(query, endpoint, (dataRequest.sdkContext as SdkContext).configuration.identifier)
        if (dataRequest.highPriority) {
            priority = "high"
        }
        val generator = target as TimeStampGenerator
        query.addQueryParameter("cy", "event")
        if (priority != null) {
            query.addQueryParameter("pr", priority)
        }
        // The checksum covers the compressed bytes that are actually sent, not the original text.
        // CRC32.value is an unsigned 32-bit number held in a Long, so the decimal string is never
        // negative.
        val crc = CRC32()
        crc.update(bytes)
        query.addQueryParameter("bc", crc.value.toString())
        // compression is fixed to GZIP above, so this test always passes and co is always added.
        if (compression != Compression.UNCOMPRESSED) {
            query.addQueryParameter("co", compression.headerValue())
        }
        // The generator result is read as a Number and sent as a whole-number string. A fractional
        // value is truncated by toLong.
        query.addQueryParameter("st", (generator.invoke() as Number).toLong().toString())
        val retryInfo = dataRequest.retryInfo as RetryInfo?
        if (retryInfo != null) {
            // The retry count is sent whenever retry info exists. The reason is added only when
            // present.
            query.addQueryParameter("rc", retryInfo.count.toString())
            val reason = retryInfo.reason
            if (reason != null) {
                query.addQueryParameter("rr", reason)
            }
        }
        val sequence = dataRequest.sequence as Int?
        if (sequence != null) {
            query.addQueryParameter("si", sequence.toInt().toString())
        }
        val requestUrl = RequestHeaders.build(query)
        val requestBuilder = RequestBuilder()
        requestBuilder.method("POST", requestBody)
        val headers = Headers(namesAndValues.toTypedArray())
        requestBuilder.headers = headers.newBuilder()
        requestBuilder.url = requestUrl
        return requestBuilder.build()
    }

    /**
     * Looks up a string resource by name, optionally in another locale. Returns null when no
     * string with that name exists in the app package.
     */
    fun getLocalizedString(key: String?, locale: String?): String? {
        val localeHelper = target as LocaleHelper
        var context = localeHelper.context
        if (locale != null) {
            val parsedLocale = LocaleHelper.parseLocale(locale)
            // Copies the current configuration before changing its locale so the base context's
            // resources are left untouched. The locale-specific context is used only for this
            // lookup.
            val configuration = Configuration(localeHelper.context.resources.configuration)
            configuration.setLocale(parsedLocale)
            context = localeHelper.context.createConfigurationContext(configuration)
        }
        val packageName = localeHelper.context.packageName
        val identifier = context.resources.getIdentifier(key, "string", packageName)
        // getIdentifier returns 0 for an unknown name, and that maps to null instead of the
        // exception getString would throw.
        if (identifier != 0) {
            return context.resources.getString(identifier)
        }
        return null
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val layout = target as CoordinatorLayout
        // Work happens only when the insets differ from the value kept in layout.o, so repeated
        // identical dispatches skip the relayout. The insets are returned unchanged either way.
        if (!Objects.equals(layout.o, insets)) {
            layout.o = insets
            val hasTopInset = insets.topInset() > 0
            layout.p = hasTopInset
            // The layout skips drawing only when there is no top inset and no background to paint.
            layout.setWillNotDraw(!hasTopInset && layout.background == null)
            val impl = insets.impl
            if (!impl.isConsumed()) {
                val childCount = layout.childCount
                for (index in 0 until childCount) {
                    val child = layout.getChildAt(index)
                    @Suppress("UNUSED_VARIABLE")
                    val views = ViewRegistry.views
                    if (child.fitsSystemWindows && (child.layoutParams as ChildLayoutParams).behavior != null && impl.isConsumed()) {
                        break
                    }
                }
            }
            layout.requestLayout()
        }
        return insets
    }

    override fun onError() {
        // On a fetch error the loader is dismissed if the fragment is still available. No retry is
        // made here.
        val fragment = target as ChatFragment
        if (!ChatFragment.isUnavailable(fragment)) {
            ChatConfig.getInstance()
            val loader = fragment.loader
            if (loader != null) {
                loader.dismiss()
            }
        }
    }

    override fun onFailure(error: Throwable) {
        // Ids 19 and 20 always fail the completer. Any other id treats a ResultException as a
        // successful null completion, and every other error as a failure.
        when (id) {
            19 -> {
                Result.fail(error, target as Completer)
            }
            20 -> {
                Result.fail(error, target as Completer)
            }
            else -> {
                val completer = target as Completer
                if (error is ResultException) {
                    Result.complete(null, completer)
                } else {
                    Result.fail(error, completer)
                }
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (id) {
            // Localization calls are answered only while the channel has a delegate. Without one
            // the call returns with no reply at all.
            3 -> {
                val channel = target as LocalizationChannel
                if (channel.delegate as PlatformChannelHandler? != null) {
                    val method: String = call.method
                    if (method != "Localization.getStringResource") {
                        (result as MethodChannelResult).notImplemented()
                    } else {
                        val args = call.arguments as JSONObject
                        try {
                            val key = args.getString("key")
                            // The locale key is optional. Without it the lookup uses the app's
                            // current configuration.
                            val locale = if (args.has("locale")) args.getString("locale") else null
                            val localizedString = (channel.delegate as PlatformChannelHandler).getLocalizedString(key, locale)
                            (result as MethodChannelResult).success(localizedString)
                        } catch (e: JSONException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        }
                    }
                }
            }
            4 -> {
                handleSystemMethod(call, result)
            }
            5 -> {
                val method: String = call.method
                val channel = target as PluginChannelForwarder
                // "put" replaces the stored bytes, and null is allowed. "get" replies with the
                // encoded stored bytes right away, or parks the result to be answered later.
                if (method != "get") {
                    if (method != "put") {
                        (result as MethodChannelResult).notImplemented()
                    } else {
                        channel.storedData = call.arguments as ByteArray?
                        (result as MethodChannelResult).success(null)
                    }
                } else {
                    // Marks the channel active on every get, before deciding how to reply.
                    channel.isActive = true
                    // While work is running and not complete, the result object is kept in
                    // invokeCallback instead of being answered now. A later get overwrites any
                    // result parked earlier.
                    if (!channel.isComplete && channel.isRunning) {
                        channel.invokeCallback = result as MethodChannelResult
                    } else {
                        val data = PluginChannelForwarder.encodeData(channel.storedData)
                        (result as MethodChannelResult).success(data)
                    }
                }
            }
            else -> {
                val state = target as PlatformViewState
                // Text input calls are ignored with no reply when the state has no
                // TextInputHandler.
                val handler = state.delegate as TextInputHandler? ?: return
                val method: String = call.method
                val args = call.arguments
                when (method) {
                    "TextInput.setPlatformViewClient" -> {
                        try {
                            val obj = args as JSONObject
                            val platformViewId = obj.getInt("platformViewId")
                            // usesVirtualDisplay defaults to false when the key is absent, while a
                            // missing platformViewId throws and is answered as an error.
                            val usesVirtualDisplay = obj.optBoolean("usesVirtualDisplay", false)
                            handler.setPlatformViewClient(platformViewId, usesVirtualDisplay)
                            (result as MethodChannelResult).success(null)
                        } catch (e: JSONException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        }
                    }
                    "TextInput.setEditingState" -> {
                        try {
                            val stateObject = args as JSONObject
                            handler.setEditingState(EditingState.fromJson(stateObject))
                            (result as MethodChannelResult).success(null)
                        } catch (e: JSONException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        }
                    }
                    "TextInput.setClient" -> {
                        try {
                            val array = args as JSONArray
                            // The arguments are a two-element array: the client id at index 0 and
                            // the configuration object at index 1.
                            val clientId = array.getInt(0)
                            val configObject = array.getJSONObject(1)
                            handler.setClient(clientId, InputConfiguration.fromJson(configObject))
                            (result as MethodChannelResult).success(null)
                        } catch (e: JSONException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        } catch (e: NoSuchFieldException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        }
                    }
                    "TextInput.hide" -> {
                        val plugin = handler.plugin as TextInputPlugin
                        // Both branches call d. Only a target that is not a physical-display
                        // platform view also hides the soft keyboard through
                        // hideSoftInputFromWindow.
                        if (plugin.e.type as j_2 == j_2.PHYSICAL_DISPLAY_PLATFORM_VIEW) {
                            plugin.d()
                        } else {
                            plugin.d()
                            val token = plugin.a.applicationWindowToken
                            plugin.b.hideSoftInputFromWindow(token, 0)
                        }
                        (result as MethodChannelResult).success(null)
                    }
                    "TextInput.show" -> {
                        val plugin = handler.plugin as TextInputPlugin
                        val view = plugin.a
                        val configuration = plugin.f
                        val manager = plugin.b
                        // A configuration whose input type is NONE hides the keyboard even though
                        // show was requested. Otherwise the view takes focus first so
                        // showSoftInput has a focused view to target.
                        if (configuration != null && configuration.inputType.type as TextInputKind == TextInputKind.NONE) {
                            plugin.d()
                            manager.hideSoftInputFromWindow(view.applicationWindowToken, 0)
                        } else {
                            view.requestFocus()
                            manager.showSoftInput(view, 0)
                        }
                        (result as MethodChannelResult).success(null)
                    }
                    "TextInput.sendAppPrivateCommand" -> {
                        try {
                            val obj = args as JSONObject
                            val action = obj.getString("action")
                            val dataString = obj.getString("data")
                            val data: Bundle?
                            if (dataString != null && !dataString.isEmpty()) {
                                data = Bundle()
                                data.putString("data", dataString)
                            } else {
                                data = null
                            }
                            val plugin = handler.plugin as TextInputPlugin
                            plugin.b.sendAppPrivateCommand(plugin.a, action, data)
                            (result as MethodChannelResult).success(null)
                        } catch (e: JSONException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        }
                    }
                    "TextInput.setEditableSizeAndTransform" -> {
                        try {
                            val obj = args as JSONObject
                            val width = obj.getDouble("width")
                            val height = obj.getDouble("height")
                            val transformArray = obj.getJSONArray("transform")
                            // Exactly the first 16 entries of "transform" are read. A shorter
                            // array throws JSONException and is answered as an error.
                            val transform = DoubleArray(16)
                            for (i in 0 until 16) {
                                transform[i] = transformArray.getDouble(i)
                            }
                            handler.setEditableSizeAndTransform(width, height, transform)
                            (result as MethodChannelResult).success(null)
                        } catch (e: JSONException) {
                            (result as MethodChannelResult).error("error", e.message, null)
                        }
                    }
                    "TextInput.finishAutofillContext" -> {
                        val shouldSave = args as Boolean
                        // Below API 26, or when c is null, the call only answers success.
                        if (Build.VERSION.SDK_INT >= 26) {
                            val autofillManager = (handler.plugin as TextInputPlugin).c
                            if (autofillManager != null) {
                                if (shouldSave) {
                                    autofillManager.commit()
                                } else {
                                    autofillManager.cancel()
                                }
                            }
                        }
                        (result as MethodChannelResult).success(null)
                    }
                    "TextInput.clearClient" -> {
                        val plugin = handler.plugin as TextInputPlugin
                        val currentType = plugin.e.type as j_2
                        val virtualDisplay = j_2.VIRTUAL_DISPLAY_PLATFORM_VIEW
                        // A client on a virtual-display platform view is left attached. Any other
                        // target is detached and its state is reset to NO_TARGET.
                        if (currentType != virtualDisplay) {
                            plugin.h.detach(plugin)
                            plugin.d()
                            plugin.f = null
                            plugin.e(null)
                            val noTarget = j_2.NO_TARGET
                            plugin.e = TargetState(noTarget, 0)
                            if (noTarget == virtualDisplay) {
                                plugin.p = false
                            }
                            plugin.m = null
                        }
                        (result as MethodChannelResult).success(null)
                    }
                    "TextInput.requestAutofill" -> {
                        val plugin = handler.plugin as TextInputPlugin
                        if (Build.VERSION.SDK_INT >= 26) {
                            // Autofill is requested only on API 26+ and when both c and g are set.
                            if (plugin.c != null && plugin.g != null) {
                                val uniqueIdentifier = plugin.f.autofill.uniqueIdentifier as String
                                val parentViewLocation = IntArray(2)
                                val view = plugin.a
                                view.getLocationOnScreen(parentViewLocation)
                                // The rectangle is moved from view-local to screen coordinates.
                                // For example, (10,20,110,70) in a view at screen (0,200) becomes
                                // (10,220,110,270). The virtual id is the hash of the autofill
                                // unique identifier.
                                val rect = Rect(plugin.m)
                                rect.offset(parentViewLocation[0], parentViewLocation[1])
                                plugin.c.notifyViewEntered(view, uniqueIdentifier.hashCode(), rect)
                            }
                        }
                        (result as MethodChannelResult).success(null)
                    }
                    else -> {
                        (result as MethodChannelResult).notImplemented()
                    }
                }
            }
        }
    }

    override fun onSuccess(value: Any?) {
        // Ids 19 and 20 ignore the value and complete with null. Other ids expect an Int and
        // complete with it widened to a Long, so 7 becomes 7L.
        when (id) {
            19 -> {
                value as Void?
                Result.complete(null, target as Completer)
            }
            20 -> {
                value as Void?
                Result.complete(null, target as Completer)
            }
            else -> {
                Result.complete((value as Int).toLong(), target as Completer)
            }
        }
    }

    /**
     * Removes the first weak reference that points to this exact activity instance, then detaches
     * the frame metrics listener from its window even if no reference matched.
     */
    fun unregisterFrameListener(activity: Activity) {
        val channel = target as MessengerChannel
        val references = channel.activityRefs as ArrayList<*>
        val iterator = references.iterator()
        while (iterator.hasNext()) {
            val reference = iterator.next() as WeakReference<*>
            if (reference.get() === activity) {
                references.remove(reference)
                // Breaking right after the removal means the iterator never advances past a list
                // modified behind its back.
                break
            }
        }
        activity.window.removeOnFrameMetricsAvailableListener(channel.listener as FrameMetricsListener)
    }

    fun addLensFacing(lensFacing: Int) {
        // A lens facing of -1 fails the check with the given message before anything is added to
        // the set.
        Conditions.require("The specified lens facing is invalid.", lensFacing != -1)
        (target as LinkedHashSet<Any?>).add(CameraFilterConstraint(lensFacing))
    }

    /**
     * Returns true only when the torch quirk is present and either the API level is below 28 or
     * FlashModes.resolve(quirk.a, 5) gives something other than 5. Without the quirk it returns
     * false. The result is logged in every case.
     */
    fun shouldUseTorchFor3a(): Boolean {
        var shouldUseFlashModeTorch = false
        val quirk = target as TorchFlashRequiredFor3aUpdateQuirk?
        if (quirk != null) {
            val torchRequired: Int
            if (Build.VERSION.SDK_INT < 28) {
                torchRequired = 0
            } else if (FlashModes.resolve(quirk.a, 5) == 5) {
                torchRequired = 1
            } else {
                torchRequired = 0
            }
            if (torchRequired == 0) {
                shouldUseFlashModeTorch = true
            }
        }
        Logger3.debug("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: $shouldUseFlashModeTorch")
        return shouldUseFlashModeTorch
    }

    /**
     * Takes the pending exposure index atomically under a lock and applies it only when it differs
     * from the current index. With nothing pending the call does nothing, and each pending value
     * is consumed at most once.
     */
    fun applyPendingUpdate() {
        val cameraControl = target as ExposureController
        synchronized(cameraControl.pendingIndex) {
            // getAndSet(null) clears the pending slot while reading it, so a concurrent caller
            // cannot apply the same value twice.
            val newExposureIndex = cameraControl.pendingIndex.getAndSet(null) as Int?
            if (newExposureIndex != null) {
                if (newExposureIndex.toInt() != cameraControl.currentIndex()) {
                    cameraControl.applyIndex()
                }
                return
            }
        }
    }
}
