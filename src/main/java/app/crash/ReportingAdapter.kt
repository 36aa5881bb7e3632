/*
 * Implements many single-purpose callback interfaces in one class, with the constructor's integer
 * kind choosing which component create builds. Most overrides are thin: bitmaps are newly
 * allocated and recycled rather than pooled, ciphers and media sources come from direct platform
 * calls, and the cache hooks do nothing. The companion object forwards native and Java/Dart error
 * reports to Reporter. Each report must first pass a visit gate and an SDK readiness check, and
 * its text fields are truncated before sending. The companion also holds a byte-wise XOR helper
 * and a factory that reads a calendar item style from theme attributes.
 */
package app.crash

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.util.Log
import androidx.fragment.app.j0_2
import app.channel.DebugFlags
import app.channel.ErrorReport
import app.channel.NativeErrorReport
import app.channel.ReportPriority
import app.channel.ReportScheduler
import app.channel.Reporter
import app.channel.SdkInitializer
import app.channel.VisitEventType
import app.codec.VisitGuard
import app.interop.ColorResolver
import app.media.PanelHolder
import app.media.PanelOptions
import app.webview.CameraControllerApi
import adapters.GifWriter
import b4.CacheKey
import b4.ComponentHandler
import b4.EncodeOptions
import b4.EncodeStrategy
import camera.bridge.PigeonRegistrar
import com.google.crypto.tink.shaded.protobuf.B_2
import d4.ValueHolder
import e4.CipherProvider
import e8.AttrIds
import f6.MessageAdapter
import Fd.ModalController
import h4.DataSource
import h4.DataSourceAdapter
import h4.ModelKey
import h4.ModelLoaderFactory
import h4.RequestContext
import h6.ErrorSource
import i6.ReportContext
import k4.ByteBufferMediaSource
import k4.MediaDataSourceProvider
import m9.CacheStrategy
import o4.GifResource
import o4.GifState
import q4.MediaDataSetter
import r6.DtxLog
import u1.BitmapProvider
import v9.ComponentContainer
import v9.ComponentFactory
import x4.GifUtils
import y7.IdentifierResolver
import y7.IdentifierUtils
import Xa.SettingsSource
import Ya.SettingsProvider
import Za.ResourceLoader
import Z0.Preconditions
import kotlin.text.Charsets
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException

/**
 * Kind is fixed at construction, and within this class only create reads it. The secondary
 * constructors ignore their arguments and set kind to 10 or 16.
 */
open class ReportingAdapter(@JvmField val kind: Int) :
    ComponentFactory,
    BitmapProvider,
    CipherProvider,
    GifWriter,
    ModelLoaderFactory,
    MediaDataSourceProvider,
    B_2,
    CacheStrategy,
    ComponentHandler,
    MediaDataSetter,
    IdentifierResolver {
    constructor(pigeonRegistrar: PigeonRegistrar) : this(10)
    constructor(
        cameraApi: CameraControllerApi?,
        owner: j0_2?,
        ) : this(16)
    /**
     * Unwraps the holder to a GifResource and writes its header buffer to the file, returning true
     * on success and false when writing throws IOException. A read-only view is passed so the
     * writer moves its own position and limit, leaving the shared buffer's position untouched. A
     * failed cast throws ClassCastException, which is not caught here.
     */
    override fun write(data: Any, file: File, options: EncodeOptions): Boolean {
        val gifResource = (data as ValueHolder<*>).get() as GifResource
        return try {
            GifUtils.writeBuffer((gifResource.state.loader as GifState).header.buffer.asReadOnlyBuffer(), file)
            true
        } catch (e: IOException) {
            // Logging is skipped unless the GifEncoder tag is loggable at WARN, but false is
            // returned in both cases.
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    /**
     * Wraps the loader that the context resolves for ModelKey to InputStream, passing 1 as the
     * adapter's second argument.
     */
    override fun build(context: RequestContext): DataSource {
        return DataSourceAdapter(
            context.buildModelLoader(
                ModelKey::class.java,
                InputStream::class.java
            ),
            1
        )
    }

    override fun create(container: ComponentContainer): Any {
        // Kind 0 yields a SettingsProvider backed by the container's SettingsSource provider.
        // Every other kind, including 5, 10 and 16, yields a ResourceLoader over the container's
        // Context.
        return when (kind) {
            0 -> SettingsProvider(container.getProvider(SettingsSource::class.java))
            else -> ResourceLoader(container.get(Context::class.java) as Context)
        }
    }

    /**
     * Never reuses a bitmap: each call allocates a new one. getDirtyBitmap below does exactly the
     * same.
     */
    override fun getBitmapToReuse(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getDirtyBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * Recycles at once instead of pooling, so the caller must not use the bitmap afterwards.
     */
    override fun release(bitmap: Bitmap) {
        bitmap.recycle()
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getCipher(s: String?, provider: Provider?): Any {
        return if (provider == null) Cipher.getInstance(s) else Cipher.getInstance(s, provider)
    }

    /**
     * Every resource is encoded from its source data, whatever the options.
     */
    override fun getResourceEncoder(options: EncodeOptions): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    /**
     * o must be a ByteBuffer, or a ClassCastException is thrown before the retriever is touched.
     * The extractor overload below follows the same rule and may also throw IOException.
     */
    override fun setDataSource(mediaMetadataRetriever: MediaMetadataRetriever, o: Any?) {
        mediaMetadataRetriever.setDataSource(ByteBufferMediaSource(o as ByteBuffer))
    }

    @Throws(IOException::class)
    override fun setDataSource(mediaExtractor: MediaExtractor, o: Any?) {
        mediaExtractor.setDataSource(ByteBufferMediaSource(o as ByteBuffer))
    }

    /**
     * No cache file is ever offered, so callers always see a miss. The trim, clear and ready hooks
     * below are likewise empty.
     */
    override fun getCacheFile(key: CacheKey?): File? {
        return null
    }

    override fun onTrimMemory(level: Int) {}

    override fun clear() {}

    override fun onResourceReady(key: CacheKey?, writer: ModalController?) {}

    companion object {
        /** XORs the UTF-8 bytes of this string with [key] and formats each resulting byte. */
        @JvmStatic
        fun String?.xorHex(key: String?): String? {
            // Returns null when the receiver or the key is null or empty.
            if (this != null) {
                if (isNotEmpty() && key != null && key.isNotEmpty()) {
                    val bytes = toByteArray(Charsets.UTF_8)
                    val keyBytes = key.toByteArray(Charsets.UTF_8)
                    // The key repeats cyclically through i % keyBytes.size. For example, with a
                    // 5-byte input and a 3-byte key, input bytes 3 and 4 pair with key bytes 0 and
                    // 1.
                    val out = ByteArray(bytes.size) { i ->
                        val xorValue =
                            bytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()
                        xorValue.toByte()
                    }
                    return buildString {
                        for (b in out) {
                            append(String.format("", b))
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun fromStyle(context: Context, styleResId: Int): ReportingAdapter {
            // A style id of 0 is rejected before any attribute is read.
            Preconditions.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0)

            val obtainStyledAttributes: TypedArray =
                context.obtainStyledAttributes(styleResId, AttrIds.calendarItem)
            // Attribute indices are not in inset order: index 0 gives left, 2 top, 1 right and 3
            // bottom, matching the Rect constructor's argument order. Missing attributes default
            // to 0.
            val dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, 0)
            val dimensionPixelOffset2 = obtainStyledAttributes.getDimensionPixelOffset(2, 0)
            val dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(1, 0)
            val dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(3, 0)
            val insets: Rect =
                Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4)
            ColorResolver.resolve(context, obtainStyledAttributes, 4)
            ColorResolver.resolve(context, obtainStyledAttributes, 9)
            ColorResolver.resolve(context, obtainStyledAttributes, 7)
            obtainStyledAttributes.getDimensionPixelSize(8, 0)
            PanelHolder.create(
                context,
                obtainStyledAttributes.getResourceId(5, 0),
                obtainStyledAttributes.getResourceId(6, 0),
                PanelOptions(0)
            ).build()
            // The array is recycled here. The inset values were already copied into the Rect, so
            // the checks below do not read the array.
            obtainStyledAttributes.recycle()
            // The returned adapter has kind 5, so its create builds a ResourceLoader.
            val adapter = ReportingAdapter(5)
            Preconditions.checkArgumentNonnegative(insets.left)
            Preconditions.checkArgumentNonnegative(insets.top)
            Preconditions.checkArgumentNonnegative(insets.right)
            Preconditions.checkArgumentNonnegative(insets.bottom)
            return adapter
        }

        @JvmStatic
        fun reportCrash(crash: NativeErrorReport) {
            // Nothing is reported when VisitGuard refuses the visit info.
            if (!VisitGuard.allow(crash.visitInfo)) return

            // Java-originated crashes are labeled JAVA; every other crash is labeled DART.
            val level = if (crash.isJava) ErrorSource.JAVA else ErrorSource.DART
            val reportUrl = crash.reportUrl
            val errorType = crash.errorType
            val message = crash.message
            val tag = SdkInitializer.tag

            // Sending needs a report URL; without one, only the debug flush below can run. The
            // error type is cut to 1000 and the message to 128000 by DtxLog.truncate, and the
            // level label is added as the third key.
            reportUrl?.let { url ->
                val keys =
                    arrayOf(DtxLog.truncate(1000, errorType), DtxLog.truncate(128000, message), level.label())
                // Also requires the new context's message adapter to accept CRASH events. The
                // report then goes out with code 21, 0L and the shared priority value.
                if (SdkInitializer.isReady()) {
                    val context = ReportContext.create(false)

                    if (context.messageAdapter.isEnabled(VisitEventType.CRASH)) {
                        Reporter.report(
                            url,
                            21,
                            0L,
                            null,
                            context,
                            ReportPriority.instance.value,
                            keys
                        )
                    }
                }
            }

            // Runs whether or not a report was sent. When debug flags are on, the current
            // context's adapter is flushed at once with the scheduler's current value.
            if (DebugFlags.enabled.get()) {
                val adapter: MessageAdapter = ReportContext.current().messageAdapter
                val reporterTag = Reporter.tag
                Reporter.flush(
                    true,
                    adapter,
                    ReportScheduler.instance.current()
                )
            }
        }

        @JvmStatic
        fun reportError(error: ErrorReport) {
            // Applies the same visit gate as reportCrash.
            if (!VisitGuard.allow(error.visitInfo)) return
            val level = if (error.isJava) ErrorSource.JAVA else ErrorSource.DART


            val reportUrl = error.reportUrl
            val errorType = error.errorType
            val message = error.message
            val output = error.output
            val tag = SdkInitializer.tag

            reportUrl?.let { url ->
                val context = ReportContext.create(false)
                val keys = arrayOf(
                    DtxLog.truncate(250, errorType),
                    DtxLog.truncate(1000, message),
                    DtxLog.truncate(128000, output),
                    level.label()
                )


                if (SdkInitializer.isReady()) {
                    // Code 20 marks these reports apart from crashes (code 21), and no debug flush
                    // follows.
                    Reporter.report(
                        url,
                        20,
                        0L,
                        null,
                        context,
                        ReportPriority.instance.value,
                        keys
                    )
                }
            }
        }
    }

    /**
     * Returns the identifier that IdentifierUtils resolves for the given name string in this
     * context.
     */
    override fun setIntrinsicWidth(context: Context, ignored: String): Int {
        return IdentifierUtils.getIdentifier(context, ignored)
    }

    /**
     * Performs the same lookup, with the boolean passed on as a third argument.
     */
    override fun applyTouchListener(context: Context, touchListener: String, setting: Boolean): Int {
        return IdentifierUtils.getIdentifier(context, touchListener, setting)
    }

}
