/*
 * Wraps one target object and an integer kind to serve as many unrelated callbacks: ground overlay
 * option setters, stream-to-file encoding, crash report building, trace-to-proto conversion, menu
 * and panel callbacks, async result forwarding, loader factories and session lookups. The
 * secondary constructors choose what target holds for a given kind. Methods that switch on kind
 * pick a branch, and every other method simply casts target to the type it expects, so calling a
 * method meant for a different kind throws ClassCastException. Target is never reassigned; the one
 * mutable shared object, the 8-byte buffer, is used only under its own lock.
 */
package adapters

import actionbar.ActionBarMenuHost
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentMenuProvider
import arraypool.ByteArrayPool
import binding.ScreenBinding
import bitmap.BitmapResource
import bitmappool.BitmapPool
import bridge.ResultCallback
import app.messaging.Completer
import capture.Result
import codec.ParcelWriter
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.firebase.perf.metrics.Trace
import common.Checks
import common.ParcelablePayload
import component.ComponentHolder
import core.ProvidedComponent
import crash.CrashReport
import crash.CrashReportSource
import crash.ReportType
import decoding.FrameDecoder
import encoding.EncodeOptions
import encoding.FileEncoder
import encoding.MessageAdapter
import gif.BitmapSource
import app.image.ImageModelLoader
import inject.InstanceSource
import interop.ConfigSource
import io.flutter.plugins.googlemaps.GroundOverlaySink
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern
import loader.CachedLoader
import loader.ChatTheme
import loader.Loader
import loader.LoaderFactory
import loader.RequestContext
import loader.ResourceLoader
import logging.DtxLog
import menu.FallbackResult
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuEntryImpl
import model.UserSession
import overlay.OverlayOptions
import overlay.Tag
import perf.SessionRecord
import proto.ProtoParser
import providers.SessionQuery
import providers.ValueProvider
import recording.AudioSource
import remote.BinderProxy
import remote.RemoteClient
import resource.Resource
import state.StateHolder
import store.SessionManager
import support.FileDownloader
import support.NullChecks
import sync.ContactSyncTask
import tasks.Callback
import widget.ActionMenuController
import widget.StyleConfig

/**
 * Shared callback implementation; [kind] selects which behavior applies to [target].
 */
class WrappedCallback(val target: Any?, val kind: Int) :
    FrameDecoder,
    events.Listener,
    signals.Listener,
    LoaderFactory,
    FileEncoder,
    CrashReportSource,
    InstanceSource,
    GroundOverlaySink,
    StyleConfig,
    MenuCallback,
    MessageAdapter,
    FallbackResult,
    remotecall.Listener {

    /**
     * Kind 4 is matched by no when in this class, so such instances take the else branches.
     */
    constructor(binding: ScreenBinding) : this(binding, 4)

    /**
     * Kinds 22 and 23 wrap a provider that getManager and fetchAndAwait invoke on every call, with
     * nothing cached here.
     */
    constructor(channelProvider: ValueProvider) : this(channelProvider, 22)

    /**
     * The marker byte only selects this overload; its value is ignored.
     */
    constructor(managerProvider: ValueProvider, marker: Byte) : this(managerProvider, 23)

    /**
     * Kind 18 targets the app cache directory that copyUriToCache writes into; any other kind
     * wraps an ImageModelLoader built from the context.
     */
    constructor(context: Context, kind: Int) : this(
        when (kind) {
            18 -> context.cacheDir
            else -> ImageModelLoader(context, 3)
        },
        kind,
    )

    /**
     * Builds the target from kind alone: 8 a theme for buildLoader, 15 default overlay options, 19
     * an 8-byte buffer holding one Long for updateDiskCacheKey, 24 a StateHolder, anything else a
     * counter starting at 0.
     */
    constructor(kind: Int) : this(
        when (kind) {
            8 -> ChatTheme(7)
            // Defaults are visible, fully opaque, anchored at the image centre (0.5, 0.5) and not
            // clickable.
            15 -> OverlayOptions().apply {
                visible = true
                transparency = 0.0F
                anchorU = 0.5F
                anchorV = 0.5F
                clickable = false
            }
            19 -> ByteBuffer.allocate(8)
            24 -> StateHolder()
            else -> AtomicInteger(0)
        },
        kind,
    )

    override fun setZIndex(zIndex: Float) {
        (target as OverlayOptions).zIndex = zIndex
    }

    override fun setTransparency(transparency: Float) {
        val result = target as OverlayOptions
        // The check runs before the store, so a rejected value such as 1.5 leaves the previous
        // transparency in place.
        Checks.checkArgument("Transparency must be in the range [0..1]", transparency >= 0.0F && transparency <= 1.0F)
        result.transparency = transparency
    }

    override fun setAnchor(anchorU: Float, anchorV: Float) {
        val result = target as OverlayOptions
        result.anchorU = anchorU
        result.anchorV = anchorV
    }

    /**
     * Closes the whole menu tree from its root when a submenu closes, then forwards to the
     * controller's callback only if one is set.
     */
    override fun notifyMenuClosed(menu: MenuEntry, closeAll: Boolean) {
        if (menu is MenuEntryImpl) {
            menu.parentMenu.getRootMenu().close(false)
        }

        val padding = (target as ActionMenuController).callback
        if (padding != null) {
            padding.notifyMenuClosed(menu, closeAll)
        }
    }

    override fun setClickable(clickable: Boolean) {
        (target as OverlayOptions).clickable = clickable
    }

    /**
     * Copies the stream into the file in 64 KiB chunks taken from the pool and returns true only
     * when every chunk was written and the stream closed without an IOException. A failure is
     * logged at debug level and reported as false, not rethrown.
     */
    override fun encode(source: Any?, file: File, options: EncodeOptions): Boolean {
        val data = source as InputStream
        val byteArrayPool = target as ByteArrayPool
        val buffer = byteArrayPool[65536, ByteArray::class.java] as ByteArray
        var fos: OutputStream? = null
        var didSucceed = false
        try {
            fos = FileOutputStream(file)
            var n: Int
            while (data.read(buffer).also { n = it } != -1) {
                fos.write(buffer, 0, n)
            }
            // Closing inside the try lets a failed close count as failure; the second close in
            // finally is then a no-op on an already closed stream.
            fos.close()
            didSucceed = true
        } catch (e: IOException) {
            if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, "Failed to encode data onto the OutputStream", e)
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (e: IOException) { // Do nothing.
                }
            }
            // The pooled array goes back in every case, including after an error.
            byteArrayPool.put(buffer)
        }
        return didSucceed
    }

    /**
     * With a height given, the overlay gets position, width and height; without one the height is
     * stored as -1, marking that no height was set. Either way it fails if bounds were already
     * set, because position and bounds are mutually exclusive.
     */
    override fun setPosition(track: LatLng?, factorCorrection: Float, address: Float?) {
        val options = target as OverlayOptions
        if (address != null) {
            val width: Float = factorCorrection
            val height: Float = address
            Checks.checkState("Position has already been set using positionFromBounds", options.bounds == null)
            Checks.checkArgument("Width must be non-negative", width >= 0.0F)
            Checks.checkArgument("Height must be non-negative", height >= 0.0F)
            options.position = track
            options.width = width
            options.height = height
            return
        }
        val width: Float = factorCorrection
        Checks.checkState("Position has already been set using positionFromBounds", options.bounds == null)
        Checks.checkArgument("Width must be non-negative", width >= 0.0F)
        options.position = track
        options.width = width
        options.height = -1.0F
    }

    /**
     * Reads the holder's component and passes it through NullChecks.checkNotNull before returning
     * it.
     */
    override fun get(): Any {
        val value = (target as ComponentHolder).value as ProvidedComponent
        NullChecks.checkNotNull(value)
        return value
    }

    override fun getId(): String = "GifFrameResourceDecoder.com.mitanix.glide.load.resource.gif"

    /**
     * The cache key is the given key bytes followed by the 8 big-endian bytes of the timestamp, so
     * 1L adds seven zero bytes and then 0x01. The shared buffer is locked, and its position is
     * reset to 0 so putLong rewrites the same 8 bytes; without the reset a second call would
     * overflow the buffer.
     */
    override fun updateDiskCacheKey(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
        val timeMs = value as Long
        digest.update(keyBytes)
        synchronized(target as ByteBuffer) {
            (target as Buffer).position(0)
            digest.update(target.putLong(timeMs).array())
        }
    }

    override fun setImage(tag: Tag) {
        (target as OverlayOptions).image = tag
    }

    /**
     * Builds a crash report with the class name capped at 250 characters, the message at 1000, and
     * a stack text covering the cause chain, budgeted at about 128000 characters.
     */
    override fun toReport(): CrashReport {
        val ex = target as Throwable
        val className = DtxLog.truncate(250, ex.javaClass.name)
        val message = DtxLog.truncate(1000, ex.toString())
        val buffer = StringBuilder()
        var lineCount = 0
        var size = 0
        var bufferLen = 0
        var currentEx: Throwable? = ex

        // Walks the cause chain until it runs out or the size budget is passed.
        while (currentEx != null && lineCount < Int.MAX_VALUE && size <= 128000) {
            if (lineCount > 0) {
                buffer.append("\nCaused by: ")
                // 12 is the length of the "\nCaused by: " separator just appended.
                size += 12
            }
            val causedBy = lineCount > 0

            var message2: String? = currentEx.toString()
            if (message2 == null) {
                message2 = ""
            } else {
                // Each message gets the smaller of 1000 and the remaining budget, e.g. with
                // bufferLen 127500 for a cause: min(max(0, 128000 - 127500 - 12), 1000) = 488
                // characters.
                val maxMessageSize = Math.min(Math.max(0, 128000 - bufferLen - (if (causedBy) 12 else 0)), 1000)
                if (message2.length > maxMessageSize) {
                    message2 = message2.substring(0, maxMessageSize)
                }
            }

            // Splitting on newlines counts how many lines the message adds to lineCount.
            val messageLines = Pattern.compile("\n").split(message2)
            if (messageLines.size <= Int.MAX_VALUE - lineCount) {
                buffer.append(message2)
                bufferLen = buffer.length
                lineCount += messageLines.size
                size = buffer.length

                val stackTrace: Array<StackTraceElement>? = currentEx.stackTrace
                if (stackTrace != null) {
                    val stackTraceCount = Math.min(stackTrace.size, Int.MAX_VALUE - lineCount)
                    // stops once the size limit is reached; bufferLen keeps the length before the last frame
                    var j = 0
                    while (j < stackTraceCount && size < 128000) {
                        buffer.append("\n").append("\tat ").append(stackTrace[j])
                        lineCount++
                        j++
                        bufferLen = size
                        size = buffer.length
                    }
                }

                currentEx = currentEx.cause
                continue
            }

            var i = 0
            while (lineCount < Int.MAX_VALUE) {
                if (i > 0) {
                    buffer.append("\n")
                }
                buffer.append(messageLines[i])
                size = buffer.length
                lineCount++
                i++
            }
            break
        }

        // When over budget, the text is cut back to bufferLen so the partial last addition is
        // dropped; trimming strips leading and trailing characters at or below a space, including
        // control characters.
        val stackTraceText = if (size > 128000) {
            buffer.substring(0, bufferLen).trim { it <= ' ' }
        } else {
            buffer.toString().trim { it <= ' ' }
        }

        return CrashReport(className, message, stackTraceText, ReportType.JAVA)
    }

    /**
     * Returns the source's next frame wrapped with the pool so its bitmap can be returned there,
     * or null when there is no next frame; width and height are not used.
     */
    override fun transform(width: Int, height: Int, source: Any?): Resource? {
        val value = source as BitmapSource
        val resource = value.getNextFrame()
        return if (resource != null) {
            BitmapResource(resource, target as BitmapPool)
        } else null
    }

    /**
     * Accepts bounds only while no position has been set, mirroring the bounds check in
     * setPosition.
     */
    override fun setPositionFromBounds(bounds: LatLngBounds) {
        val options = target as OverlayOptions
        val position = options.position
        Checks.checkState("Position has already been set using position: " + position, position == null)
        options.bounds = bounds
    }

    /**
     * Returns false for the controller's own menu; any other menu must be a MenuEntryImpl and goes
     * to the controller's callback, false when none is set.
     */
    override fun onSubMenuSelected(menu: MenuEntry): Boolean {
        val itemImpl = target as ActionMenuController
        if (menu === itemImpl.menu) return false

        (menu as MenuEntryImpl).item.javaClass
        val callback = itemImpl.callback
        if (callback != null) return callback.onSubMenuSelected(menu)
        else return false
    }

    /**
     * Kind 17 never handles an item; other kinds forward to the toolbar's menu builder callback
     * and report false when it is absent.
     */
    override fun onMenuItemSelected(menu: MenuEntry, item: MenuItem): Boolean {
        when (kind) {
            17 -> return false

            else -> {
                val toolbar = target as Toolbar
                val listener = toolbar.mMenuBuilderCallback
                return listener?.onMenuItemSelected(menu, item) ?: false
            }
        }
    }

    /**
     * Kind 3 only logs, showing the audio source's hash in hex; kinds 6 and 13 complete a
     * Completer with the failure; every other kind passes it to a ResultCallback.
     */
    override fun onFailure(t: Throwable) {
        val owner = target

        when (kind) {
            3 -> {
                ConfigSource.log(
                    "Recorder",
                    String.format(
                        "An error occurred while attempting to release audio source: 0x%x",
                        (owner as AudioSource).hashCode(),
                    ),
                )
            }

            6, 13 -> {
                owner as Completer
                owner(kotlin.Result.failure<Unit>(t))
            }

            else -> {
                owner as ResultCallback
                owner(kotlin.Result.failure<Result>(t))
            }
        }
    }

    /**
     * Uses the same kind routing as onFailure; the cast of result means a value of the wrong type
     * throws instead of being forwarded.
     */
    override fun onSuccess(result: Any?) {
        val owner = target

        when (kind) {
            3 -> {
                result as Void?
                ConfigSource.log(
                    "Recorder",
                    String.format("Released audio source successfully: 0x%x", (owner as AudioSource).hashCode()),
                )
            }

            6, 13 -> {
                result as Void?
                owner as Completer
                owner(kotlin.Result.success(Unit))
            }

            else -> {
                result as Result
                owner as ResultCallback
                owner(kotlin.Result.success(result))
            }
        }
    }

    /**
     * Maps any angle into [0, 360): -90 gives -90 + 360 = 270, and 450 gives 90 + 360 = 450, then
     * 450 % 360 = 90.
     */
    override fun setBearing(bearing: Float) {
        (target as OverlayOptions).bearing = (bearing % 360.0F + 360.0F) % 360.0F // Use positive values only.
    }

    /**
     * Writes the payload into a parcel from the proxy and sends it as transaction code 1 with
     * flags 1 and no reply parcel. The parcel is recycled even if transact throws, but the
     * callback result is only set after transact returns normally.
     */
    override fun transact(client: Any?, completion: Any?) {
        val callback = completion as Callback
        val proxy = (client as RemoteClient).getService() as BinderProxy
        val parcel: Parcel = proxy.obtainData()
        ParcelWriter.write(parcel, target as ParcelablePayload)

        try {
            proxy.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }

        callback.setResult(null)
    }

    /**
     * Kind 17: if the overflow menu is showing, reports the panel closed; otherwise it reports the
     * panel opened only when onPreparePanel allows it.
     */
    override fun onPanelStateChanged(menu: MenuEntry) {
        when (kind) {
            17 -> {
                val host = target as ActionBarMenuHost
                val overflowShowing = host.toolbarWrapper.toolbar.isOverflowMenuShowing()
                val windowCallback = host.windowCallback
                if (overflowShowing) {
                    windowCallback.onPanelClosed(108, menu)
                } else if (windowCallback.onPreparePanel(0, null, menu)) {
                    windowCallback.onMenuOpened(108, menu)
                }
            }

            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.mMenuView.mPresenter
                // With no presenter or no overflow showing, every fragment menu provider prepares
                // the menu before the builder callback hears of the change.
                if (presenter == null || !presenter.isOverflowMenuShowing()) {
                    for (provider in toolbar.mMenuHostHelper.mMenuProviders) {
                        (provider as FragmentMenuProvider).fragmentManager.dispatchPrepareOptionsMenu(menu)
                    }
                }

                val listener = toolbar.mMenuBuilderCallback
                listener?.onPanelStateChanged(menu)
            }
        }
    }

    /**
     * Converts a trace into its proto form: name, start time and duration in microseconds,
     * counters, subtraces converted recursively with kind 20, custom attributes and the non-null
     * sessions.
     */
    fun toProto(): ProtoParser {
        val builder = ProtoParser.newBuilder()
        val trace = target as Trace

        builder.setName(trace.name)
        builder.setClientStartTimeUs(trace.startTime.micros)
        builder.setDurationUs(trace.startTime.getDurationMicros(trace.endTime))

        for (counter in trace.counterNameToCounterMap.values) {
            val protoKey = counter.name
            builder.putCounter(counter.count.get(), protoKey)
        }

        if (!trace.subtraces.isEmpty()) {
            for (subtrace in trace.subtraces) {
                builder.addSubtrace(WrappedCallback(subtrace, 20).toProto())
            }
        }

        val attributes = trace.getAttributes()
        // copyOnWrite precedes each direct edit of builder.instance, as in protobuf-lite builders,
        // so a message already built from this builder is not changed.
        builder.copyOnWrite()
        ProtoParser.mutableCustomAttributes(builder.instance as ProtoParser).putAll(attributes)

        // The session list is copied under its own lock, dropping nulls, so concurrent writers
        // can't change it mid-iteration.
        val mySessions = synchronized(trace.sessions) {
            val validSessions = ArrayList<SessionRecord>()
            for (session in trace.sessions) {
                if (session != null) {
                    validSessions.add(session)
                }
            }
            Collections.unmodifiableList(validSessions)
        }

        val ses = SessionRecord.toProtoArray(mySessions)
        // Sessions are added only when the conversion returns an array.
        if (ses != null) {
            val km_sessions = listOf(*ses)
            builder.copyOnWrite()
            ProtoParser.addAllSessions(builder.instance as ProtoParser, km_sessions)
        }

        return builder.build() as ProtoParser
    }

    override fun setVisible(visible: Boolean) {
        (target as OverlayOptions).visible = visible
    }

    /**
     * Returns null when the URI has no last path segment. A random UUID prefix keeps repeated
     * copies apart, so "photo.jpg" becomes "<uuid>-photo.jpg" in the cache directory. The URI
     * string must parse as a java.net.URL, which throws MalformedURLException for schemes it has
     * no handler for.
     */
    fun copyUriToCache(uri: Uri): Uri? {
        val filename = uri.lastPathSegment
        filename ?: return null

        val uuid = UUID.randomUUID().toString()
        val newName = "$uuid-$filename"
        val myFile = File(target as File, newName)

        FileDownloader.copy(URL(uri.toString()), myFile)

        return Uri.fromFile(myFile)
    }

    /**
     * Kind 8 builds a cached loader over the theme; other kinds build a resource loader that
     * delegates to the factory's Uri-to-InputStream loader.
     */
    override fun buildLoader(factory: RequestContext): Loader {
        when (kind) {
            8 -> {
                val theme = target as ChatTheme
                return CachedLoader(theme, 1)
            }

            else -> {
                val uriLoader = factory.getLoader(Uri::class.java, InputStream::class.java)
                val res = target as Resources
                return ResourceLoader(res, uriLoader)
            }
        }
    }

    fun getManager(): SessionManager {
        val userSessionInvoker = target as ValueProvider
        return userSessionInvoker.invoke() as SessionManager
    }

    suspend fun fetchAndAwait(): Any? {
        val task = (target as ValueProvider).invoke() as ContactSyncTask
        // getOrThrow rethrows the failure carried by the fetch result instead of returning it.
        return task.fetch().getOrThrow()
    }

    /**
     * Keeps sessions whose key equals the query key and wraps each one; the ArrayList makes the
     * result Serializable, and it is empty when nothing matches.
     */
    suspend fun filterByIdentifier(query: SessionQuery): Serializable {
        val allSessions = this.getManager().dao.getAll()
        val filteredSessions = allSessions.filter { it.key == query.key }
        val filteredUserSessions = filteredSessions.map { UserSession(it) }
        return ArrayList(filteredUserSessions)
    }

    /**
     * Same as filterByIdentifier with no filter: every stored session is wrapped.
     */
    suspend fun mapToWrappers(): Serializable {
        val allSessions = this.getManager().dao.getAll()
        val allUserSessions = allSessions.map { UserSession(it) }
        return ArrayList(allUserSessions)
    }

    companion object {
        private const val TAG = "StreamEncoder"
    }
}
