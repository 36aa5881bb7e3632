/*
 * Bundles many unrelated callbacks and helpers behind two untyped fields, owner and delegate,
 * which each constructor fills with different objects. Each method casts those fields to the types
 * it expects, so a method only works on an instance built by the matching constructor; any other
 * combination fails with a ClassCastException. The work covered includes chat draft preferences,
 * push notifications, buffered video events, constraint-set XML parsing, key-value store blocks,
 * keyboard and message channel replies, file sharing, transport backend lookup, in-app review,
 * crash report sending, a MediaCodec adapter, transport-stream program tables, repository creation
 * and camera output size correction. Several methods also write back into delegate or owner, so
 * later calls on the same instance see the replaced value.
 */
package app.core.data

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.XmlResourceParser
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Size
import android.util.SparseArray
import android.util.Xml
import android.view.Surface

import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.fragment.app.FragmentActivity

import api.ApiService
import audio.LoudnessHelper
import binary.BinaryReply
import channels.BytesHandler
import channels.Call
import channels.CallHandler
import channels.CallResult
import channels.Codec
import channels.MessageHandler
import app.chat2.ChatConfig
import app.chat2.ChatFragment
import chat.ChatRequest
import chat.ChatResult
import app.chat2.MessageCallback
import codec.CodecAdapter
import codec.FrameRenderedCallback
import constraint.AttributeParser
import constraint.ConstraintData
import constraint.ConstraintSetData
import coroutines.Launcher
import crash.CrashController
import crash.CrashSettingsHandler
import decoder.CryptoData
import extract.ExtractorSink
import factories.DefaultStoreFactory
import files.SdkFileProvider
import inject.InstanceFactory
import inject.ObjectFactory
import input.KeyboardManager
import keyboard.KeyboardChannel
import keys.KeyEmbedderResponder
import keys.KeyResponder
import media.Checks
import media.FallbackResult
import media.ListenerAdapter
import media.TimeAdjuster
import messaging.MessageChannel
import notification.NotificationBuilder
import notification.NotificationSender
import pigeon.CodecSource
import playcore.PlayLogger
import playcore.ServiceConnector
import playcore.ServiceRequest
import pmt.PmtReader
import provider.InstanceSource
import push.IconResource
import push.PushMessage
import quirks.DeviceQuirks
import receiver.TaskResultReceiver
import render.FrameRenderListener
import reply.ResultReply
import repo.ApiRepository
import response.ErrorListener
import response.RequestError
import response.ResponseListener
import review.ReviewClient
import review.ReviewException
import review.ReviewInfo
import review.ReviewInfoImpl
import review.ReviewRequestCallback
import review.ReviewService
import reviewerrors.ReviewErrors
import settings.AppSettings
import share.ShareRequest
import shared.AppScope
import shared.CameraIdHolder
import storage.BatchBlock
import storage.FetchBlock
import storage.KeyBlock
import storage.ListBlock
import storage.TransformBlock
import store.ContextStore
import store.Store
import store.StoreFactory
import support.Contract
import tasks.SuccessStep
import tasks.TaskImpl
import tasks.TaskSource
import app.chat2.ApiError
import text.Strings
import ts.ImageClickListener
import ts.SectionReader
import ts.TrackIds
import ts.TsReader
import util.ByteDecoder
import util.Logger2
import app.interop.Logger3
import video.VideoError
import video.VideoEvent
import video.VideoEventSink
import work.ScopeBlock

import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.crypto.tink.shaded.protobuf.W_2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import org.xmlpull.v1.XmlPullParserException

/**
 * Every interface override reads owner and delegate in the layout set by one constructor. For
 * example, the codec methods need owner to be a MediaCodec, and onMethodCall needs delegate to be
 * a KeyboardChannel.
 */
class ChatPrefsHolder :
    SuccessStep,
    ObjectFactory,
    CallHandler,
    BytesHandler,
    StoreFactory,
    Contract,
    ResponseListener,
    ErrorListener,
    ImageClickListener,
    ReviewClient,
    OnCompleteListener<Any?>,
    CodecAdapter {
    // Shared state; what it holds depends on the constructor that was used.
    @JvmField
    var delegate: Any? = null

    /**
     * Second shared slot. Depending on the constructor it holds a Context, a MediaCodec, a sink, a
     * callback or a cached value; onMethodCall and showNotification also overwrite one of the two
     * slots at runtime.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Mode 16 opens the chat draft preferences and prunes them. Mode 26 keeps the given context
     * itself rather than its application context and leaves delegate null, so lookupBackendFactory
     * builds its map on first use. Every other mode behaves like the DefaultStoreFactory
     * constructor with a factory argument of 1.
     */
    constructor(context: Context, mode: Int) {
        when (mode) {
            16 -> {
                this.owner = context
                // owner must be assigned first, because openDraftPreferences reads owner as a
                // Context to open the file and then stores the preferences in delegate.
                openDraftPreferences()
                val preferences = delegate as SharedPreferences?
                if (preferences != null) {
                    // The draft is read before the clear, so after this edit the file holds only
                    // local_draft_text; every other key is dropped. If no draft existed, null is
                    // written back for that key.
                    val currentDraft = preferences.getString("local_draft_text", null)
                    (delegate as SharedPreferences).edit().clear().putString("local_draft_text", currentDraft).apply()
                }
            }

            26 -> {
                this.delegate = null
                this.owner = context
            }

            else -> {
                // Stores the application context rather than the caller's context, so a long-lived
                // instance does not keep an activity alive.
                initWithContext(context, DefaultStoreFactory(1))
            }
        }
    }

    /**
     * Used by createWrapper, which needs owner as a Context and delegate as a DefaultStoreFactory.
     */
    constructor(context: Context, factory: DefaultStoreFactory) {
        initWithContext(context, factory)
    }

    /**
     * Wraps a codec for the CodecAdapter methods. On API 35 and above, with a helper given, the
     * codec is registered with the helper's loudness controller. The codec is added to the
     * helper's codec set when the controller is null or addMediaCodec returns true. checkState
     * fails if the codec was already in that set, so a codec cannot be wrapped twice with the same
     * helper.
     */
    constructor(codec: MediaCodec, loudness: LoudnessHelper?) {
        owner = codec
        delegate = loudness
        if (Build.VERSION.SDK_INT >= 35 && loudness != null) {
            val loudnessCodecController = loudness.controller as LoudnessCodecController?
            if (loudnessCodecController == null || loudnessCodecController.addMediaCodec(codec)) {
                Checks.checkState((loudness.codecs as HashSet<MediaCodec>).add(codec))
            }
        }
    }

    /**
     * first goes to delegate and second to owner, the reverse of the three-argument form.
     */
    constructor(first: Any?, second: Any?) {
        delegate = first
        owner = second
    }

    /**
     * The Boolean only selects this overload; its value is never read, and the first argument
     * always lands in owner.
     */
    constructor(first: Any?, second: Any?, ownerFirst: Boolean) {
        owner = first
        delegate = second
    }

    /**
     * Starts with an empty map in delegate next to the registrar in owner.
     */
    constructor(pigeonRegistrar: CodecSource) {
        owner = pigeonRegistrar
        delegate = HashMap<Any?, Any?>()
    }

    /**
     * Leaves both slots null, so every method that casts them to a non-null type throws until they
     * are set.
     */
    constructor()

    /**
     * Builds the preferences file name from the base key. A non-null draftKey is appended;
     * otherwise a non-null chatUrl is joined with a fixed host suffix; with neither, the name is
     * returned unchanged. draftKey takes priority whenever both are set.
     */
    private fun finishDraftName(name: String, chatConfig: ChatConfig): String {
        var key = name
        if (chatConfig.draftKey != null) {
            key = W_2.q(key).append(chatConfig.draftKey).toString()
        } else if (chatConfig.chatUrl != null) {
            key = Strings.join(W_2.q(key), chatConfig.chatUrl, ".messaging.mitanix.com")
        }
        return key
    }

    /**
     * Used by the default mode and the factory constructor; createWrapper depends on exactly this
     * layout.
     */
    private fun initWithContext(context: Context, factory: DefaultStoreFactory) {
        owner = context.applicationContext
        delegate = factory
    }

    /**
     * Needs owner as a Context and delegate as an already created NotificationBuilder. The icon is
     * resolved by name and type in the app package; getIdentifier returns 0 when the resource is
     * missing, and then the launcher mipmap is used instead.
     */
    fun showNotification(message: PushMessage, shouldNotify: Boolean) {
        val resource = message.icon as IconResource
        val context = owner as Context
        val resources = context.resources
        val packageName = context.packageName
        var identifier = resources.getIdentifier(resource.name, resource.type, packageName)
        if (identifier == 0) {
            identifier = context.resources.getIdentifier("ic_launcher", "mipmap", context.packageName)
        }
        val builder = delegate as NotificationBuilder
        // Title and body go through limitCharSequenceLength, and both casts require message.title
        // and message.body to be non-null Strings.
        builder.contentTitle = NotificationBuilder.limitCharSequenceLength(message.title as String)
        builder.notification.icon = identifier
        builder.contentText = NotificationBuilder.limitCharSequenceLength(message.body as String)
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        builder.contentIntent = if (launchIntent != null) {
            // The package restriction is cleared and the task flags are set before wrapping. The
            // PendingIntent is immutable and updates any matching existing one. An app with no
            // launch intent gets a notification with a null content intent.
            launchIntent.setPackage(null)
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            PendingIntent.getActivity(
                context,
                0, launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            null
        }
        // Builder flag 2 follows message.ongoing.
        builder.setFlag(2, message.ongoing)
        delegate = builder
        // The color is applied only when the message carries one, so the builder otherwise keeps
        // its previous color.
        val color = message.color as Int?
        if (color != null) {
            builder.color = color
            delegate = builder
        }
        // With shouldNotify false, the builder is configured and kept in delegate but nothing is
        // posted; otherwise it is built and posted under id 75415 with a null tag.
        if (shouldNotify) {
            NotificationSender(context).post(null, 75415, (delegate as NotificationBuilder).build())
        }
    }

    /**
     * Picks the preferences file name and opens it into delegate. The user key is chosen when it
     * exists and tempChatId is null or decodes to null; that key is cut to 150 characters, so a
     * 200-character key keeps its first 150. Otherwise chatId is used if set, and if not the key
     * stays empty and only finishDraftName's suffix shapes the name.
     */
    fun openDraftPreferences() {
        val chatConfig = ChatConfig.getInstance()
        val userKey = chatConfig.userKey()
        var key = ""
        run draftName@{
            if (userKey != null) {
                val tempChatId = chatConfig.tempChatId
                // userKey() is called again here instead of reusing userKey, so the value comes
                // from a second call.
                if ((if (tempChatId == null) null else ByteDecoder.decode(tempChatId)) == null) {
                    key = "" + chatConfig.userKey()
                    if (key.length > 150) {
                        key = key.substring(0, 150)
                    }
                    // Leaves the labelled block so the chatId branch cannot override the user key.
                    return@draftName
                }
            }
            if (chatConfig.chatId != null) {
                key = "" + chatConfig.chatId
            }
        }
        key = finishDraftName(key, chatConfig)
        // owner must already hold a Context. The opened preferences replace whatever delegate held
        // before.
        delegate = (owner as Context).getSharedPreferences(key, Context.MODE_PRIVATE)
    }

    /**
     * Sends queued video events to the sink in owner. With no sink, nothing is sent and the queue
     * in delegate is kept for a later call. VideoError items go out as errors with code VideoError
     * and their message; every other item must be a VideoEvent and is sent as success. The queue
     * is cleared afterwards, so each event is delivered once.
     */
    fun flushPendingEvents() {
        if (owner as VideoEventSink? == null) {
            return
        }
        val pending = delegate as ArrayList<Any?>
        for (event in pending) {
            if (event is VideoError) {
                val sink = owner as VideoEventSink
                sink.events.error("VideoError", event.message, null)
                continue
            }
            val sink = owner as VideoEventSink
            sink.events.success(event as VideoEvent)
        }
        pending.clear()
    }

    /**
     * Reads one constraint set from XML and stores it in the SparseArray held in delegate. The
     * parser's attributes are scanned for the first attribute named id, and only that attribute
     * triggers parsing. If no id attribute exists, nothing is read or stored.
     */
    fun loadConstraintSet(context: Context, parser: XmlResourceParser) {
        val constraintSet = ConstraintSetData()
        val attributeCount = parser.attributeCount
        var i = 0
        while (i < attributeCount) {
            val attributeName = parser.getAttributeName(i)
            val attributeValue = parser.getAttributeValue(i)
            if (attributeName == null || attributeValue == null || "id" != attributeName) {
                i++
                continue
            }
            var identifier: Int
            // A value with a slash, such as @+id/header, is looked up by the text after the slash.
            // getIdentifier returns 0 rather than -1 for an unknown name, so a failed lookup is
            // stored under 0.
            if (attributeValue.contains("/")) {
                val name = attributeValue.substring(attributeValue.indexOf('/') + 1)
                identifier = context.resources.getIdentifier(name, "id", context.packageName)
            } else {
                identifier = -1
            }
            if (identifier == -1) {
                // A value without a slash, such as @17, is parsed from its second character and
                // gives 17. A non-numeric remainder throws NumberFormatException, which is not
                // caught here.
                if (attributeValue.length > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1))
                } else {
                    // A one-character value only logs, and the set is later stored under key -1.
                    Log.e("ConstraintLayoutStates", "error in parsing id")
                }
            }
            try {
                var eventType = parser.eventType
                var constraint: ConstraintData? = null
                // Reads until the end of the document or the closing constraint set tag
                while (eventType != 1) {
                    // Event 0 only reads parser.name and does nothing else. Event 2 is the
                    // start-tag branch in the else below, and event 3 handles closing tags.
                    if (eventType != 0) {
                        if (eventType != 2) {
                            if (eventType == 3) {
                                // Closing tag names are lowercased before matching, while opening
                                // tag names below are matched case-sensitively.
                                val endType = when (parser.name.lowercase(Locale.ROOT)) {
                                    "guideline" -> 3
                                    "constraint" -> 1
                                    "constraintoverride" -> 2
                                    "constraintset" -> 0
                                    else -> -1
                                }
                                // The closing constraintset tag ends the loop, so tags after it
                                // stay unread.
                                if (endType == 0) {
                                    break
                                }
                                if (endType == 1 || endType == 2 || endType == 3) {
                                    // Closing constraint, constraintoverride or guideline stores
                                    // the open entry under its viewId and resets it. An entry with
                                    // a repeated viewId replaces the earlier one. Such a closing
                                    // tag with no open entry throws a NullPointerException.
                                    constraintSet.constraints.put(constraint!!.viewId, constraint)
                                    constraint = null
                                }
                            }
                        } else {
                            // Constraint, ConstraintOverride, Guideline and Barrier start a new
                            // entry. The other known tags fill a part of the currently open entry.
                            // Unknown tags are ignored.
                            val startType = when (parser.name) {
                                "Layout" -> 6
                                "Motion" -> 7
                                "ConstraintOverride" -> 1
                                "PropertySet" -> 4
                                "Transform" -> 5
                                "Guideline" -> 2
                                "CustomMethod" -> 9
                                "Barrier" -> 3
                                "CustomAttribute" -> 8
                                "Constraint" -> 0
                                else -> -1
                            }
                            when (startType) {
                                0 -> {
                                    constraint = ConstraintSetData.parseConstraint(context, Xml.asAttributeSet(parser), false)
                                }
                                1 -> {
                                    // The true flag is passed only for ConstraintOverride.
                                    constraint = ConstraintSetData.parseConstraint(context, Xml.asAttributeSet(parser), true)
                                }
                                2 -> {
                                    constraint = ConstraintSetData.parseConstraint(context, Xml.asAttributeSet(parser), false)
                                    // A Guideline is parsed like a Constraint and then marked as a
                                    // guideline.
                                    constraint.layout.isGuideline = true
                                }
                                3 -> {
                                    constraint = ConstraintSetData.parseConstraint(context, Xml.asAttributeSet(parser), false)
                                    // A Barrier is parsed like a Constraint and then gets helper
                                    // type 1.
                                    constraint.layout.helperType = 1
                                }
                                4 -> {
                                    // Property, transform, layout, motion and custom tags are only
                                    // valid inside an open entry; otherwise parsing stops with a
                                    // RuntimeException carrying the parser line.
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                5 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                6 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                7 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(parser))
                                }
                                8, 9 -> {
                                    if (constraint == null) {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + parser.lineNumber
                                        )
                                    }
                                    // Both CustomAttribute and CustomMethod add to the entry's
                                    // customAttributes map.
                                    AttributeParser.parse(context, parser, constraint.customAttributes)
                                }
                                else -> {
                                }
                            }
                        }
                    } else {
                        parser.name
                    }
                    // Advancing happens at the end of every pass, including ignored events, so the
                    // loop never stalls on one event.
                    eventType = parser.next()
                }
            } catch (e: XmlPullParserException) {
                // XML and I/O errors are only printed. Entries parsed before the error remain in
                // constraintSet, which is still stored under the id below.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            (delegate as SparseArray<ConstraintSetData>).put(identifier, constraintSet)
            // Stops after the first id attribute, so later attributes are never examined.
            break
        }
    }

    /**
     * Each run method wraps its arguments with this instance into a storage block and suspends on
     * delegate's Relay.execute, returning or discarding its result. delegate must be a Relay for
     * all six.
     */
    suspend fun runWithKey(key: String, function: Function1<*, *>): Any? {
        return (delegate as Relay).execute(TransformBlock(this, key, function, null))
    }

    /**
     * Same as runWithKey but passes the key list and a two-argument function into the
     * TransformBlock.
     */
    suspend fun runWithKeys(keys: List<*>, function: Function2<*, *, *>): Any? {
        return (delegate as Relay).execute(TransformBlock(this, keys, function, null))
    }

    /**
     * Sends a BatchBlock built from the entries; any result of execute is dropped.
     */
    suspend fun runWithBatch(entries: ArrayList<*>) {
        (delegate as Relay).execute(BatchBlock(this, entries, null, 1))
    }

    /**
     * Sends a ListBlock for the entries and also drops the result.
     */
    suspend fun runWithList(entries: List<*>) {
        (delegate as Relay).execute(ListBlock(this, entries, null, 0))
    }

    /**
     * Returns whatever the KeyBlock for this key yields from execute.
     */
    suspend fun runForKey(key: String): Any? {
        return (delegate as Relay).execute(KeyBlock(this, key, null, 1))
    }

    /**
     * Sends a FetchBlock with no key or entries and returns the result of execute.
     */
    suspend fun runForAll(): Any? {
        return (delegate as Relay).execute(FetchBlock(this, null, 0))
    }

    /**
     * Unlike the run methods, this does not suspend. It launches the ScopeBlock on the AppScope
     * held in delegate and returns at once, without waiting for body.
     */
    fun runInScope(body: Function1<*, *>) {
        val block = ScopeBlock(this, body, null)
        Launcher.launch(delegate as AppScope, null, null, block, 3)
    }

    /**
     * Replies with the pressed-key map. With no KeyboardManager, it replies with whatever map
     * owner already holds, which is the result of an earlier successful call. Any method other
     * than getKeyboardState gets notImplemented.
     */
    override fun onMethodCall(call: Call, result: CallResult) {
        val keyboardChannel = delegate as KeyboardChannel
        if (keyboardChannel.manager as KeyboardManager? == null) {
            (result as ResultReply).success(owner as Map<*, *>)
            return
        }
        val method = call.method
        if (method != "getKeyboardState") {
            (result as ResultReply).notImplemented()
            return
        }
        try {
            // Takes the pressed keys of the first responder, which must be a KeyEmbedderResponder,
            // and caches them in owner as an unmodifiable map so later calls without a manager can
            // still answer.
            owner = Collections.unmodifiableMap(
                ((keyboardChannel.manager as KeyboardManager).responders as Array<KeyResponder>)[0]
                    .let { it as KeyEmbedderResponder }.pressedKeys
            )
        } catch (e: IllegalStateException) {
            (result as ResultReply).error("error", e.message, null)
        }
        (result as ResultReply).success(owner as Map<*, *>)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun onMessage(buffer: ByteBuffer?, reply: BinaryReply) {
        // Decodes the buffer with the channel's codec and hands it to the MessageHandler in owner,
        // together with a Relay wrapping the reply.
        val channel = delegate as MessageChannel
        try {
            (owner as MessageHandler).handleMessage(
                (channel.codec as Codec).decodeMessage(buffer),
                Relay(6, this, reply, false)
            )
        } catch (e: RuntimeException) {
            // On a RuntimeException from decoding or handling, the failure is logged under the
            // channel name and null is sent back, so the sender still gets a reply.
            Log.e("BasicMessageChannel#" + (channel.name as String), "Failed to handle message", e)
            reply.reply(null)
        }
    }

    /**
     * Saves downloaded bytes and shares them. A null payload ends the call silently. The file goes
     * into the app's external files directory under the name held in owner; a missing directory
     * makes the !! throw, which the catch below logs.
     */
    override fun onResponse(o: Any?) {
        val bytes = o as ByteArray?
        val shareRequest = delegate as ShareRequest
        if (bytes == null)
            return
        try {
            val activity: Context = shareRequest.activity as FragmentActivity
            val file = File(activity.getExternalFilesDir(null)!!.absolutePath, owner as String)
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(bytes)
            fileOutputStream.close()
            // The content URI's authority is the package name plus a fixed suffix, so it must
            // match the provider declared for this app.
            val fromFile = SdkFileProvider.getUriForFile(activity, "${activity.packageName}.mitanix.fileprovider", file)
            val fragment = shareRequest.fragment as ChatFragment
            val intent = Intent(Intent.ACTION_SEND)
            intent.data = fromFile
            intent.putExtra(Intent.EXTRA_STREAM, fromFile)
            // The send intent carries the URI both as data and as the stream extra, and starts
            // through the fragment with request code 5.
            fragment.launchForResult(intent, 5)
        } catch (e: Exception) {
            // Any failure, including an I/O error while writing, is logged only, and the user sees
            // no share sheet.
            Logger2.error("Error", e.localizedMessage)
        }
    }

    /**
     * Appends a non-null suffix directly to the base key; for example, 42 reads
     * local_draft_text42, and null reads local_draft_text. Needs delegate to be SharedPreferences
     * from mode 16 or openDraftPreferences.
     */
    fun getLocalDraftText(suffix: String?): String? {
        return (delegate as SharedPreferences).getString(suffix?.let { "local_draft_text$it" } ?: "local_draft_text", null)
    }

    /**
     * Maps a backend name to a factory instance. On the first call, with delegate null, it reads
     * the metadata of the TransportBackendDiscovery service through the Context in owner. The map
     * built from that metadata is cached in delegate for every later call.
     */
    fun lookupBackendFactory(s: String): CctBackendFactory? {
        if (delegate == null) {
            val applicationContext = owner as Context
            val metaData: Bundle?
            try {
                val packageManager: PackageManager? = applicationContext.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metaData = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(
                            applicationContext,
                            TransportBackendDiscovery::class.java
                        ),
                        PackageManager.GET_META_DATA
                    )
                    metaData = if (serviceInfo != null) {
                        serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing component is treated like absent metadata instead of being rethrown.
                Log.w("BackendRegistry", "Application info not found.")
                metaData = null
            }
            // The empty map is cached as well, so metadata is not read again and every later
            // lookup returns null.
            delegate = if (metaData == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                Collections.emptyMap<String, String>()
            } else {
                val hashMap = HashMap<String, String>()
                for (str2 in metaData.keySet()) {
                    val obj = metaData[str2]
                    if (obj is String) {
                        // Only String values under keys starting with backend: count. The 8
                        // characters of that prefix are cut off to get the class name. For
                        // example, backend:com.example.Factory with value "cct, alt" maps both cct
                        // and alt to com.example.Factory.
                        if (str2.startsWith("backend:")) {
                            // Limit 0 drops trailing empty pieces, and the isNotEmpty check skips
                            // blank names; a name listed under two keys keeps the later one.
                            for (part in obj.split(",", limit = 0)) {
                                val trim = part.trim()
                                if (trim.isNotEmpty()) {
                                    hashMap[trim] = str2.substring(8)
                                }
                            }
                        }
                    }
                }
                hashMap
            }
        }
        ((delegate as Map<*, *>).get(s) as String?)?.let {
            try {
                // Loads the class by name and calls its no-argument constructor, creating a new
                // instance on every call. A class that is not a CctBackendFactory makes asSubclass
                // throw ClassCastException, which none of the catches below handle.
                return Class.forName(it).asSubclass(
                    CctBackendFactory::class.java
                ).getDeclaredConstructor().newInstance() as CctBackendFactory

            } catch (e: ClassNotFoundException) {
                Log.w("BackendRegistry", "Class $it is not found.", e)
            } catch (e2: IllegalAccessException) {
                Log.w("BackendRegistry", "Could not instantiate $it.", e2)
            } catch (e3: InstantiationException) {
                Log.w("BackendRegistry", "Could not instantiate $it.", e3)
            } catch (e4: NoSuchMethodException) {
                Log.w("BackendRegistry", "Could not instantiate $it", e4)
            } catch (e5: InvocationTargetException) {
                Log.w("BackendRegistry", "Could not instantiate $it", e5)
            }
        }
        // Reached for an unknown name or after any of the logged instantiation failures.
        return null
    }

    /**
     * The error result reaches the callback in owner before the ChatRequest in delegate is marked
     * as no longer in progress.
     */
    override fun handleEvent(error: RequestError) {
        (owner as MessageCallback).onResult(ChatResult.fromError(error))
        ChatRequest.setInProgress(delegate as ChatRequest, false)
    }

    /**
     * A no-op review info returns an already completed task with a null result and starts nothing.
     */
    override fun launchConfirmationDialog(activity: Activity, reviewInfo: ReviewInfo): TaskImpl<*> {
        if ((reviewInfo as ReviewInfoImpl).isNoOp) {
            return ApiError.forResult(null)
        }
        Intent(activity, PlayCoreDialogWrapperActivity::class.java).let {
            it.putExtra("confirmation_intent", reviewInfo.confirmationIntent)
            // The wrapper activity gets the confirmation intent, the current system UI visibility
            // and a result receiver built on the Handler in delegate. The returned task belongs to
            // the TaskSource given to that receiver, so it is completed through the receiver and
            // not here.
            it.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
            val source = TaskSource<Any?>()
            it.putExtra("result_receiver", TaskResultReceiver(1, delegate as Handler, source))
            activity.startActivity(it)
            return source.task
        }
    }

    /**
     * Starts an in-app review request for the ReviewService in owner.
     */
    override fun requestReviewFlow(): TaskImpl<*> {
        val args = arrayOfNulls<Any>(1)
        val reviewService = owner as ReviewService
        args[0] = reviewService.packageName
        val logger = ReviewService.logger
        logger.info("requestInAppReview (%s)", *args)
        val connection = reviewService.connection
        // Without a service connection, it logs only when PlayCore error logging is enabled and
        // returns a failed task with status -1.
        if (connection == null) {
            val noArgs = arrayOfNulls<Any>(0)
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e(
                    "PlayCore",
                    PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", *noArgs)
                )
            }
            val locale = Locale.getDefault()
            val errorCode = -1
            val messages = ReviewErrors.messages
            // The message reads Review Error(-1): followed by the known text, a documentation link
            // and the code's name. It ends in an empty text when code -1 has no entry in the
            // messages map.
            val message = String.format(
                locale, "Review Error(%d): %s", errorCode,
                if (!messages.containsKey(errorCode)) ""
                else (messages[errorCode] as String?) +
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#" +
                    (ReviewErrors.codeNames[errorCode] as String?) + ")"
            )
            val status = Status(-1, message, null, null)
            return ApiError.forException(ReviewException(status))
        }
        // With a connection, the request is posted to the connection's handler and the task is
        // returned at once; the callback and request share the same TaskSource.
        val source = TaskSource<Any?>()
        val callback = ReviewRequestCallback(reviewService, source, source)
        val request = ServiceRequest(connection, source, source, callback)
        connection.handler().post(request)
        return source.task
    }

    /**
     * Runs whatever the task's outcome and removes this TaskSource from the connector's pending
     * set. It holds the connector's lock so the removal does not race other changes to that set.
     */
    override fun onComplete(task: Task<Any?>) {
        val connector = owner as ServiceConnector
        val source = delegate as TaskSource<*>
        synchronized(connector.lock) {
            connector.pendingSources.remove(source)
        }
    }

    /**
     * A null settings value only logs and returns a completed task with a null result, so nothing
     * is sent.
     */
    override fun then(o: Any?): Task<*> {
        val settings = o as AppSettings?
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return ApiError.forResult(null)
        }
        val handler = delegate as CrashSettingsHandler
        val controller = handler.controller
        // The analytics task is started before the combined task is built. The owner string is
        // passed to sendReports only when sendOnCrash is set, otherwise null. The returned task
        // joins both tasks through ApiError.whenAll.
        val analyticsTask = CrashController.logAnalyticsEvents(controller)
        val reportCoordinator = controller.reportCoordinator
        val executor = controller.worker.executor
        return ApiError.whenAll(
            Arrays.asList<Task<*>>(
                analyticsTask,
                reportCoordinator.sendReports(if (handler.sendOnCrash) owner as String? else null, executor)
            )
        )
    }

    /**
     * A timeout of 0 makes the call return immediately instead of waiting for a free buffer.
     */
    override fun dequeueInputBuffer2(): Int {
        return (owner as MediaCodec).dequeueInputBuffer(0L)
    }

    /**
     * Polls with no timeout and repeats while the codec returns -3, so callers never receive that
     * value; every other status or index is returned as is.
     */
    override fun dequeueOutputBuffer2(info: MediaCodec.BufferInfo): Int {
        var dequeueOutputBuffer: Int
        do {
            dequeueOutputBuffer = (owner as MediaCodec).dequeueOutputBuffer(info, 0L)
        } while (dequeueOutputBuffer == -3)
        return dequeueOutputBuffer
    }

    override fun detachOutputSurface2() {
        (owner as MediaCodec).detachOutputSurface()
    }

    override fun flush() {
        (owner as MediaCodec).flush()
    }

    override fun getInputBuffer2(index: Int): ByteBuffer? {
        return (owner as MediaCodec).getInputBuffer(index)
    }

    override fun getOutputBuffer2(index: Int): ByteBuffer? {
        return (owner as MediaCodec).getOutputBuffer(index)
    }

    override fun getOutputFormat2(): MediaFormat {
        return (owner as MediaCodec).outputFormat
    }

    override fun onFormatChanged(
        timeAdjuster: TimeAdjuster,
        output: ExtractorSink,
        trackIds: TrackIds,
    ) {

    }

    /**
     * The offset is always 0, so the data must start at the beginning of the input buffer.
     */
    override fun queueInputBuffer2(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (owner as MediaCodec).queueInputBuffer(index, 0, size, presentationTimeUs, flags)
    }

    override fun queueSecureInputBuffer2(index: Int, cryptoData: CryptoData, presentationTimeUs: Long, flags: Int) {
        // The crypto data must wrap a MediaCodec.CryptoInfo; the offset is again always 0.
        val cryptoInfo = cryptoData.cryptoInfo as MediaCodec.CryptoInfo
        (owner as MediaCodec).queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags)
    }

    /**
     * On API 30 through 32 the codec is stopped before release. The finally block still
     * unregisters the loudness helper on API 35 and above, then releases the codec, even if stop
     * throws.
     */
    override fun release() {
        val loudness = delegate as LoudnessHelper?
        val codec = owner as MediaCodec
        try {
            if (Build.VERSION.SDK_INT >= 30 && Build.VERSION.SDK_INT < 33) {
                codec.stop()
            }
        } finally {
            if (Build.VERSION.SDK_INT >= 35 && loudness != null) {
                loudness.unregister(codec)
            }
            codec.release()
        }
    }

    /**
     * Passing false returns the buffer without rendering it to the surface.
     */
    override fun releaseOutputBuffer2(index: Int) {
        (owner as MediaCodec).releaseOutputBuffer(index, false)
    }

    /**
     * Returns the buffer for rendering at the given nanosecond timestamp.
     */
    override fun releaseOutputBufferAt(index: Int, renderTimestampNs: Long) {
        (owner as MediaCodec).releaseOutputBuffer(index, renderTimestampNs)
    }

    /**
     * The listener is wrapped in a FrameRenderedCallback tied to this adapter, and its calls run
     * on the given handler's thread.
     */
    override fun setOnFrameRenderedListener2(listener: FrameRenderListener, handler: Handler) {
        val callback = FrameRenderedCallback(this, listener, 1)
        (owner as MediaCodec).setOnFrameRenderedListener(callback, handler)
    }

    override fun setOutputSurface2(surface: Surface) {
        (owner as MediaCodec).setOutputSurface(surface)
    }

    override fun setParameters2(bundle: Bundle?) {
        (owner as MediaCodec).setParameters(bundle)
    }

    override fun setVideoScalingMode2(mode: Int) {
        (owner as MediaCodec).setVideoScalingMode(mode)
    }

    /**
     * Reads a program association section into the TsReader held in delegate. It proceeds only
     * when the first byte is 0 and the top bit of the second byte is set; otherwise the data is
     * left partly read and nothing is registered.
     */
    override fun parseProgramTable(data: ListenerAdapter) {
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() and 0x80) != 0) {
            data.skipBytes(6) // remaining fields before PAT entries
            // Each entry is 4 bytes, and the division drops any remainder, so 14 bytes left gives
            // 3 entries.
            val programCount = data.bytesLeft() / 4
            val tsReader = delegate as TsReader
            for (index in 0 until programCount) {
                // Every entry is copied into the shared bit buffer in owner and read from position
                // 0. Bytes 00 01 E1 00 give program 1; after 3 skipped bits, the remaining 13 bits
                // give pid 256.
                val bits = owner as FallbackResult
                data.readBytes(bits.data, 0, 4)
                bits.setPosition(0)
                val programNumber = bits.readBits(16)
                bits.skipBits(3)
                // Program number 0 skips its 13 bits and registers nothing.
                if (programNumber == 0) {
                    bits.skipBits(13)
                } else {
                    val pid = bits.readBits(13)
                    // A pid that already has a reader is ignored, so duplicates neither add a
                    // reader nor raise remainingPmts.
                    if (tsReader.payloadReaders.get(pid) == null) {
                        tsReader.payloadReaders.put(pid, SectionReader(PmtReader(tsReader, pid)))
                        tsReader.remainingPmts++
                    }
                }
            }
            // Unless the reader's mode is 2, the reader at pid 0 is removed after the table is
            // read.
            if (tsReader.mode != 2) {
                tsReader.payloadReaders.remove(0)
            }
        }
    }

    /**
     * Builds a new ApiRepository on every call, from the service given by the InstanceSource in
     * owner and the coroutine context held by the InstanceFactory in delegate.
     */
    override fun get(): Any {
        val apiService = (owner as InstanceSource).get() as ApiService
        val coroutineContext = (delegate as InstanceFactory).instance as CoroutineContext
        return ApiRepository(apiService, coroutineContext)
    }

    /**
     * Wraps a newly created store from the factory together with the Context in owner.
     */
    override fun createWrapper(): Store {
        val store = (delegate as DefaultStoreFactory).createWrapper()
        val context = owner as Context
        return ContextStore(context, store)
    }

    /**
     * Returns a corrected copy of the supported sizes for output format i; the input array is not
     * changed. Extra sizes are added first, device-specific exclusions are removed afterwards, and
     * an empty result is still returned after a warning.
     */
    fun excludeProblematicSizes(supportedSizes: Array<Size>, i: Int): Array<Size> {
        val sizeList = ArrayList(Arrays.asList(*supportedSizes))

        // With an extra-size quirk present in owner, one specific brand and model gets 1440x1080
        // and 960x720 added for format 34; every other device adds nothing.
        if (owner as ExtraSupportedOutputSizeQuirk? != null) {
            val additionalSizes = if (i == 34 && "motorola".equals(Build.BRAND, ignoreCase = true) &&
                "moto e5 play".equals(Build.MODEL, ignoreCase = true)
            ) {
                arrayOf(
                    Size(1440, 1080),
                    Size(960, 720)
                )
            } else {
                arrayOf()
            }
            if (additionalSizes.isNotEmpty()) {
                sizeList.addAll(Arrays.asList(*additionalSizes))
            }
        }

        val cameraIdHolder = delegate as CameraIdHolder
        val excludedSizes: List<Size> =
            if (DeviceQuirks.registry.get(ExcludedSupportedSizesQuirk::class.java) as ExcludedSupportedSizesQuirk? == null) {
                ArrayList()
            } else {
                val cameraId = cameraIdHolder.cameraId
                val brand = Build.BRAND
                if ("OnePlus".equals(brand, ignoreCase = true) && "OnePlus6".equals(Build.DEVICE, ignoreCase = true)) {
                    val sizesList = ArrayList<Size>()
                    if (cameraId == "0" && i == 256) {
                        sizesList.add(Size(4160, 3120))
                        sizesList.add(Size(4000, 3000))
                    }
                    sizesList
                } else if ("OnePlus".equals(brand, ignoreCase = true) &&
                    "OnePlus6T".equals(Build.DEVICE, ignoreCase = true)
                ) {
                    val sizesList = ArrayList<Size>()
                    if (cameraId == "0" && i == 256) {
                        sizesList.add(Size(4160, 3120))
                        sizesList.add(Size(4000, 3000))
                    }
                    sizesList
                } else if ("HUAWEI".equals(brand, ignoreCase = true) &&
                    "HWANE".equals(Build.DEVICE, ignoreCase = true)
                ) {
                    val sizesList = ArrayList<Size>()
                    if (cameraId == "0" && (i == 34 || i == 35)) {
                        sizesList.add(Size(720, 720))
                        sizesList.add(Size(400, 400))
                    }
                    sizesList
                } else if (ExcludedSupportedSizesQuirk.h()) {
                    val sizesList = ArrayList<Size>()
                    if (cameraId == "0") {
                        if (i == 34) {
                            sizesList.add(Size(4128, 3096))
                            sizesList.add(Size(4128, 2322))
                            sizesList.add(Size(3088, 3088))
                            sizesList.add(Size(3264, 2448))
                            sizesList.add(Size(3264, 1836))
                            sizesList.add(Size(2048, 1536))
                            sizesList.add(Size(2048, 1152))
                            sizesList.add(Size(1920, 1080))
                        } else if (i == 35) {
                            sizesList.add(Size(4128, 2322))
                            sizesList.add(Size(3088, 3088))
                            sizesList.add(Size(3264, 2448))
                            sizesList.add(Size(3264, 1836))
                            sizesList.add(Size(2048, 1536))
                            sizesList.add(Size(2048, 1152))
                            sizesList.add(Size(1920, 1080))
                        }
                    } else if (cameraId == "1" && (i == 34 || i == 35)) {
                        sizesList.add(Size(3264, 2448))
                        sizesList.add(Size(3264, 1836))
                        sizesList.add(Size(2448, 2448))
                        sizesList.add(Size(1920, 1920))
                        sizesList.add(Size(2048, 1536))
                        sizesList.add(Size(2048, 1152))
                        sizesList.add(Size(1920, 1080))
                    }
                    sizesList
                } else if (ExcludedSupportedSizesQuirk.g()) {
                    val sizesList = ArrayList<Size>()
                    if (cameraId == "0") {
                        if (i == 34) {
                            sizesList.add(Size(4128, 3096))
                            sizesList.add(Size(4128, 2322))
                            sizesList.add(Size(3088, 3088))
                            sizesList.add(Size(3264, 2448))
                            sizesList.add(Size(3264, 1836))
                            sizesList.add(Size(2048, 1536))
                            sizesList.add(Size(2048, 1152))
                            sizesList.add(Size(1920, 1080))
                        } else if (i == 35) {
                            sizesList.add(Size(2048, 1536))
                            sizesList.add(Size(2048, 1152))
                            sizesList.add(Size(1920, 1080))
                        }
                    } else if (cameraId == "1" && (i == 34 || i == 35)) {
                        sizesList.add(Size(2576, 1932))
                        sizesList.add(Size(2560, 1440))
                        sizesList.add(Size(1920, 1920))
                        sizesList.add(Size(2048, 1536))
                        sizesList.add(Size(2048, 1152))
                        sizesList.add(Size(1920, 1080))
                    }
                    sizesList
                } else if ("REDMI".equals(brand, ignoreCase = true) &&
                    "joyeuse".equals(Build.DEVICE, ignoreCase = true)
                ) {
                    val sizesList = ArrayList<Size>()
                    if (cameraId == "0" && i == 256) {
                        sizesList.add(Size(9280, 6944))
                    }
                    sizesList
                } else if (ExcludedSupportedSizesQuirk.f()) {
                    val sizesList = ArrayList<Size>()
                    if (i == 35) {
                        sizesList.add(Size(3840, 2160))
                        sizesList.add(Size(3264, 2448))
                        sizesList.add(Size(3200, 2400))
                        sizesList.add(Size(2688, 1512))
                        sizesList.add(Size(2592, 1944))
                        sizesList.add(Size(2592, 1940))
                        sizesList.add(Size(1920, 1440))
                    }
                    sizesList
                } else if (ExcludedSupportedSizesQuirk.e()) {
                    val sizesList = ArrayList<Size>()
                    if (i == 35) {
                        sizesList.add(Size(4032, 3024))
                        sizesList.add(Size(4000, 3000))
                        sizesList.add(Size(3264, 2448))
                        sizesList.add(Size(3200, 2400))
                        sizesList.add(Size(3024, 3024))
                        sizesList.add(Size(2976, 2976))
                        sizesList.add(Size(2448, 2448))
                    }
                    sizesList
                } else {
                    Logger3.warn(
                        "ExcludedSupportedSizesQuirk",
                        "Cannot retrieve list of supported sizes to exclude on this device."
                    )
                    Collections.emptyList()
                }
            }
        if (!excludedSizes.isEmpty()) {
            // removeAll compares sizes by width and height and removes every copy. For example, on
            // a matched device with camera 0 and format 34, a listed 1920x1080 disappears even if
            // it appears twice.
            sizeList.removeAll(excludedSizes)
        }
        if (sizeList.isEmpty()) {
            Logger3.warn(
                "OutputSizesCorrector",
                "Sizes array becomes empty after excluding problematic output sizes."
            )
        }
        return sizeList.toTypedArray<Size>()
    }

}
