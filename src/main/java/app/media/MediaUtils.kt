/*
 * Collects platform helpers behind one class: static functions create and start media codecs,
 * convert YUV camera planes to NV21 bytes, find native libraries inside the installed APKs and
 * resolve camera feature groups, while instances serve several callback and factory interfaces.
 * Each instance holds a flagId, fixed at construction, that selects which stored value get()
 * reads; the companion offers a preset instance for each id from 16 to 29. createAdapter builds on
 * createCodec, then configures and starts the codec, releasing it if a step throws.
 * findLibraryInApks and listLibAbis both walk the paths from getApkPaths, base APK first.
 */
package app.media

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCrypto
import android.media.MediaFormat
import android.os.Build
import android.os.Looper
import android.os.Trace
import android.util.Log
import android.view.Surface
import callbacks.ResultCallback
import camera.CameraSessionConfig
import camera.ImageCaptureUseCase
import camera.ImagePlane
import camera.PreviewUseCase
import cameracore.CameraInfoProvider
import channels.PlatformChannel
import channels.StandardChannelCodec
import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.CodecInfo
import data.events.ConnectionInfoBuilder
import com.google.android.gms.internal.measurement.A3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.i3_2
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.measurement.w3
import com.google.android.gms.internal.measurement.x3_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.internal.measurement.z3_2
import com.google.firebase.components.ComponentRegistrar
import com.urbanairship.UALog
import components.ComponentSpec
import components.RegistrarProcessor
import errors.UnmatchedResultException
import extractor.ReadableInput
import extractor.SeekTable
import extractor.UnseekableSeekTable
import factory.NamedComponentFactory
import features.FeatureGroup
import features.UseCaseType
import featuretypes.ImageCaptureFeature
import featuretypes.StreamFeature
import featuretypes.StreamModeFeature
import featuretypes.StreamOutputFeature
import flags.FlagDefinitions
import flags.FlagSupplier
import handlers.ChannelHandler
import imaging.ImageSizes
import injection.ServiceLocator
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.util.regex.Pattern
import java.util.zip.ZipFile
import app.core.data.ChannelFactory
import app.core.data.ChatPrefsHolder
import logging.CameraLog
import messaging.MessageBus
import playback.CodecController
import profile.InstallDiagnosticsCallback
import resolution.MissingUseCaseResult
import resolution.SupportedGroupResult
import resolution.UnsupportedGroupResult
import resolution.UnsupportedUseCaseResult
import resolver.FeatureGroupResolver
import seeking.StreamSeeker
import usecases.UseCaseChecks

class MediaUtils : StreamSeeker, RegistrarProcessor, ResultCallback, CodecAdapterFactory,
    InstallDiagnosticsCallback, FlagSupplier {

    companion object {
        /**
         * Profile-install result codes matched in onResultReceived; no constant is named 9, so a
         * code of 9 takes that method's unmatched path.
         */
        private const val RESULT_INSTALL_SUCCESS: Int = 1
        private const val RESULT_ALREADY_INSTALLED: Int = 2
        private const val RESULT_UNSUPPORTED_ART_VERSION: Int = 3
        private const val RESULT_NOT_WRITABLE: Int = 4
        private const val RESULT_DESIRED_FORMAT_UNSUPPORTED: Int = 5
        private const val RESULT_BASELINE_PROFILE_NOT_FOUND: Int = 6
        private const val RESULT_IO_EXCEPTION: Int = 7
        private const val RESULT_PARSE_EXCEPTION: Int = 8
        private const val RESULT_INSTALL_SKIP_FILE_SUCCESS: Int = 10
        private const val RESULT_DELETE_SKIP_FILE_SUCCESS: Int = 11

        /**
         * Preset instances whose flagId picks a branch in get(); the type word in each name
         * matches what that branch returns, and 29 has no branch of its own, so flagInt29 reads
         * the else branch.
         */
        @JvmField
        val flagInt29: MediaUtils = MediaUtils(29)
        @JvmField
        val flagBoolean28: MediaUtils = MediaUtils(28)
        @JvmField
        val flagBoolean27: MediaUtils = MediaUtils(27)
        @JvmField
        val flagBoolean26: MediaUtils = MediaUtils(26)
        @JvmField
        val flagLong25: MediaUtils = MediaUtils(25)
        @JvmField
        val flagString24: MediaUtils = MediaUtils(24)
        @JvmField
        val flagInt23: MediaUtils = MediaUtils(23)
        @JvmField
        val flagString22: MediaUtils = MediaUtils(22)
        @JvmField
        val flagInt21: MediaUtils = MediaUtils(21)
        @JvmField
        val flagLong20: MediaUtils = MediaUtils(20)
        @JvmField
        val flagLong19: MediaUtils = MediaUtils(19)
        @JvmField
        val flagLong18: MediaUtils = MediaUtils(18)
        @JvmField
        val flagInt17: MediaUtils = MediaUtils(17)
        @JvmField
        val flagBoolean16: MediaUtils = MediaUtils(16)

        /**
         * Marked volatile so a reference written on one thread is visible to reads on other
         * threads without further locking.
         */
        @Volatile
        @JvmField
        var sharedInstance: MediaUtils? = null

        /**
         * Safely closes a [Closeable] resource, suppressing any IOExceptions thrown during closing.
         * This is a no-op if the provided resource is null.
         *
         * @param closeable The resource to close.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                // Only IOException is caught; a RuntimeException thrown by close still reaches the
                // caller.
                try {
                    closeable.close()
                } catch (e: IOException) {
                    // ignored
                }
            }
        }

        /**
         * Creates a [MediaCodec] instance for the codec specified in the [ConnectionInfoBuilder].
         *
         * @param info The [ConnectionInfoBuilder] containing the desired codec information.
         * @return A [MediaCodec] instance for the specified codec.
         * @throws IOException If the codec specified in the [ConnectionInfoBuilder] cannot be created.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(info: ConnectionInfoBuilder): MediaCodec {
            // codecInfo must hold a CodecInfo; any other type makes this cast throw
            // ClassCastException before a codec is created.
            val codecName = (info.codecInfo as CodecInfo).name

            // The trace section carries the codec name, so system traces show which codec each
            // creation took.
            Trace.beginSection("createCodec:$codecName")
            val result: MediaCodec = MediaCodec.createByCodecName(codecName)
            Trace.endSection()

            return result
        }

        /**
         * The `findLibraryInApks` function searches for a native library with a specified `abi` and `libName` across multiple APK files
         * and returns a `ChatPrefsHolder` instance containing the library's zip file and entry if found.
         *
         * @param context The current application context.
         * @param abis The list of supported ABIs.
         * @param libName The name of the native library.
         * @param h The logger to use for logging purposes.
         *
         * @return A `ChatPrefsHolder` instance containing the library's zip file and entry if found, and `null` otherwise.
         */
        @JvmStatic
        fun findLibraryInApks(
            context: Context,
            abis: Array<String>,
            libName: String,
            h: ChannelFactory
        ): ChatPrefsHolder? {
            for (apkPath in getApkPaths(context)) {
                var zip: ZipFile? = null

                // Opening is tried up to five times and the first success ends the loop; if all
                // five attempts throw IOException, zip stays null and this APK is skipped.
                for (i in 0 until 5) {
                    try {
                        zip = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                        break
                    } catch (e: IOException) {
                    }
                }

                if (zip == null) {
                    continue
                }

                for (i in 0 until 5) {
                    for (abi in abis) {
                        // ABIs are tried in array order, so an earlier ABI wins when several are
                        // packaged; with separator '/', abi arm64-v8a and libName libfoo.so give
                        // lib/arm64-v8a/libfoo.so.
                        val libPath = "lib" + File.separatorChar + abi + File.separatorChar + libName
                        h.log("Looking for %s in APK %s...", libPath, apkPath)
                        val entry = zip.getEntry(libPath)
                        if (entry != null) {
                            // The zip stays open inside the returned holder rather than being
                            // closed here.
                            return ChatPrefsHolder().apply {
                                zipFile = zip
                                zipEntry = entry
                            }
                        }
                    }
                }

                // Reached only when no ABI matched in this APK; the file is closed before the next
                // path is tried, and a failure to close is ignored.
                try {
                    zip.close()
                } catch (e: IOException) {
                }
            }

            // Null means every APK either failed to open or held no entry for any listed ABI.
            return null
        }

        /**
         * Converts YUV_420_888 planes to an NV21 [ByteArray].
         * The function accurately handles variations in row/pixel strides.
         */
        @JvmStatic
        fun convertYuv420ToNv21(width: Long, height: Long, planes: List<ImagePlane>): ByteArray {
            val width = width.toInt()
            val height = height.toInt()
            // Planes are taken positionally as Y, U, V; fewer than three fails fast before any
            // buffer is touched.
            if (planes.size < 3) {
                throw IllegalArgumentException("The plane list must contain at least 3 planes (Y, U, V).")
            }

            val yPlane = planes[0]
            val uPlane = planes[1]
            val vPlane = planes[2]

            val yBuffer = yPlane.buffer()
            val uBuffer = uPlane.buffer()
            val vBuffer = vPlane.buffer()

            // Rewinding resets each position to 0, so earlier reads of these buffers do not shift
            // the copy.
            yBuffer.rewind()
            uBuffer.rewind()
            vBuffer.rewind()

            // ySize counts every remaining Y byte, row padding included when the row stride
            // exceeds the width, and is passed to bufferSize to size the output.
            val ySize = yBuffer.remaining()
            val nv21 = ByteArray(ImageSizes.bufferSize(width, height, 2, ySize))
            // Write position; the interleaved chroma data follows the Y data
            var offset = ySize

            // Copy Y plane data accurately
            val yRowStride = yPlane.rowStride()
            // Fast path: with no row padding the whole Y plane is copied in one bulk read and
            // offset stays at ySize.
            if (yRowStride == width) {
                yBuffer[nv21, 0, ySize]
            } else {
                val rowData = ByteArray(width)
                // With padding the Y data is repacked to width bytes per row, so the chroma start
                // is recomputed as width × height rather than ySize.
                offset = 0

                for (row in 0 until height) {
                    yBuffer[rowData, 0, width]
                    System.arraycopy(rowData, 0, nv21, offset, width)
                    offset += width
                    // Skip the padding bytes at the end of the row
                    if (row < height - 1) { // Don't skip on the last row
                        // Moves past the stride padding after each row, e.g. width 640 with row
                        // stride 704 skips 64 bytes; the final row is not advanced because the
                        // buffer may end right after its pixels.
                        yBuffer.position(yBuffer.position() - width + yRowStride)
                    }
                }
            }

            // Interleave U and V planes
            val uRowStride = uPlane.rowStride()
            val vRowStride = vPlane.rowStride()
            val uPixelStride = uPlane.pixelStride()
            val vPixelStride = vPlane.pixelStride()
            val uvRowBuffer = ByteArray(uRowStride)
            val vvRowBuffer = ByteArray(vRowStride)

            // Chroma is subsampled by two both ways, so a 640×480 frame writes 240 rows of 320 V/U
            // pairs, 153600 bytes after the luma.
            for (row in 0 until height / 2) {
                val uBytesRemaining = uBuffer.remaining()
                val vBytesRemaining = vBuffer.remaining()

                // The last chroma row may be shorter than the stride, so the read is capped at
                // what remains to avoid BufferUnderflowException; each full read also leaves the
                // position at the next row start.
                val uRowLength = minOf(uBytesRemaining, uRowStride)
                val vRowLength = minOf(vBytesRemaining, vRowStride)

                uBuffer[uvRowBuffer, 0, uRowLength]
                vBuffer[vvRowBuffer, 0, vRowLength]

                // col × pixelStride picks each sample, so with pixel stride 2 column 5 reads byte
                // 10 of the row, skipping the interleaved partner byte.
                for (col in 0 until width / 2) {
                    // V sample is at the start of the interleaved pair
                    nv21[offset++] = vvRowBuffer[col * vPixelStride]
                    // U sample is at the end of the interleaved pair
                    nv21[offset++] = uvRowBuffer[col * uPixelStride]
                }
            }

            // Wrapping the whole array leaves remaining equal to nv21.size, so finalNv21 is a
            // separate array with the same length and bytes.
            val nv21Buffer = ByteBuffer.wrap(nv21)
            val finalNv21 = ByteArray(nv21Buffer.remaining())
            nv21Buffer[finalNv21, 0, finalNv21.size]

            return finalNv21
        }

        /**
         * Returns the list of ABIs that have a given native library in their APKs.
         *
         * @param context The current application context.
         * @param libname The name of the native library.
         *
         * @return The list of ABIs that have the given native library in their APKs.
         */
        @JvmStatic
        fun listLibAbis(context: Context, libname: String): Array<String> {
            // Group 1 captures the single path segment between lib and the library name, e.g.
            // lib/x86_64/libfoo.so yields x86_64; deeper paths do not match because the class
            // excludes the separator.
            val pattern =
                Pattern
                    .compile(
                        "lib" + File.separatorChar + "([^\\" +
                                File.separatorChar + "]*)" +
                                File.separatorChar + libname
                    )
            // A set so an ABI packaged in several APKs is reported once.
            val abis: MutableSet<String> = HashSet()

            for (apkPath in getApkPaths(context)) {
                val zip: ZipFile = try {
                    ZipFile(File(apkPath), ZipFile.OPEN_READ)
                } catch (ioe: IOException) {
                    // An APK that cannot be opened is skipped with no retry, unlike
                    // findLibraryInApks.
                    continue
                }

                val entries = zip.entries()
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement()
                    val m = pattern.matcher(entry.name)
                    if (m.matches()) {
                        abis.add(m.group(1))
                    }
                }
            }
            // Order comes from the HashSet and is unspecified, so it carries no ABI preference.
            return abis.toTypedArray<String>()
        }

        /**
         * Resolves the feature group that complies with the given session config.
         *
         * @param sessionConfig The session configuration.
         * @param cameraInfo The camera the feature group is resolved for.
         * @return The resolved feature group, or `null` if the session config has no required
         *         or preferred features
         * @throws IllegalArgumentException If the resolved feature group is not supported.
         */
        @JvmStatic
        fun resolveFeatureGroup(
            sessionConfig: CameraSessionConfig,
            cameraInfo: CameraInfoProvider
        ): FeatureGroup? {
            val featureSelector = FeatureGroupResolver(cameraInfo)
            CameraLog.debug("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = $sessionConfig, lensFacing = ${cameraInfo.lensFacing}")

            // No required and no preferred features means there is nothing to resolve, so null is
            // returned before any use-case check runs.
            if (sessionConfig.requiredFeatures.isEmpty() && sessionConfig.preferredFeatures.isEmpty()) {
                return null
            }

            require(!(sessionConfig.requiredFeatures.isEmpty() && sessionConfig.preferredFeatures.isEmpty())) { "Must have at least one required or preferred feature" }

            // These two flags decide whether features have the use case they depend on:
            // image-capture features need an ImageCaptureUseCase, stream features need a preview
            // or video-capture use case.
            val hasImageCapture = sessionConfig.useCases.any { it is ImageCaptureUseCase }
            val hasPreviewOrVideoCapture = sessionConfig.useCases
                .any { it is PreviewUseCase || UseCaseChecks.isVideoCapture(it) }

            // Any use case of UNDEFINED type wins over all other checks; only the first such use
            // case is reported.
            val unknownFG =
                sessionConfig.useCases
                    .firstOrNull { UseCaseType.of(it) == UseCaseType.UNDEFINED }
                    ?.let(::UnsupportedUseCaseResult)
            var resolvableFG: Any? =
                if (unknownFG != null) {
                    unknownFG
                } else {
                    // Stops at the first required feature whose use case is absent, e.g. a
                    // required ImageCaptureFeature with only a PreviewUseCase yields a
                    // MissingUseCaseResult and no resolution is attempted; features of other kinds
                    // always pass.
                    sessionConfig.requiredFeatures.firstNotNullOfOrNull {
                        if (it is ImageCaptureFeature) {
                            if (!hasImageCapture) {
                                MissingUseCaseResult(UseCaseType.IMAGE_CAPTURE.toString(), it)
                            } else {
                                null
                            }
                        } else if ((it is StreamFeature || it is StreamOutputFeature || it is StreamModeFeature) &&
                            !hasPreviewOrVideoCapture
                        ) {
                            MissingUseCaseResult(UseCaseType.PREVIEW.toString() +
                                    " or " + UseCaseType.VIDEO_CAPTURE, it)
                        } else {
                            null
                        }
                    }
                }

            // The resolver runs only when both checks found nothing; preferred image-capture
            // features are dropped when no image-capture use case exists, while preferred stream
            // features are passed on unfiltered.
            resolvableFG =
                resolvableFG ?: featureSelector.resolve(
                    sessionConfig,
                    sessionConfig.preferredFeatures.filterNot { it is ImageCaptureFeature && !hasImageCapture },
                    0,
                    listOf()
                )

            // Only a supported result returns a group; each failure kind becomes
            // IllegalArgumentException with its own message, and any other result type throws
            // UnmatchedResultException.
            return when (resolvableFG) {
                is SupportedGroupResult -> {
                    val fg = resolvableFG.group
                    CameraLog.debug("ResolvedFeatureGroup", "resolvedFeatureGroup = $fg")
                    fg
                }

                is UnsupportedGroupResult -> {
                    throw IllegalArgumentException("Feature group is not supported")
                }

                is UnsupportedUseCaseResult -> {
                    throw IllegalArgumentException("${resolvableFG.useCase} is not supported")
                }

                is MissingUseCaseResult -> {
                    throw IllegalArgumentException("${resolvableFG.useCaseName} must be added for ${resolvableFG.feature}")
                }

                else -> {
                    throw UnmatchedResultException(0)
                }
            }
        }

        /**
         * Returns the list of current installation APK paths.
         *
         * @param context The current application context.
         *
         * @return The list of APK paths.
         */
        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val appInfo = context.applicationInfo
            val splitDirs = appInfo.splitSourceDirs
            // The base APK always comes first, followed by splits in their listed order; a null or
            // empty split array yields just the base path.
            if (splitDirs != null && splitDirs.isNotEmpty()) {
                val apkPaths = arrayOfNulls<String>(splitDirs.size + 1)
                apkPaths[0] = appInfo.sourceDir
                System.arraycopy(splitDirs, 0, apkPaths, 1, splitDirs.size)
                @Suppress("UNCHECKED_CAST")
                return apkPaths as Array<String>
            }
            return arrayOf(appInfo.sourceDir)
        }

        /**
         * Returns whether the current thread is the main thread
         *
         * @return `true` if the current thread is the main thread, `false` otherwise.
         */
        @JvmStatic
        fun isMainThread(): Boolean {
            // A thread that never prepared a Looper gets null here, which never equals the main
            // looper, so such threads report false.
            return Looper.myLooper() == Looper.getMainLooper()
        }
    }

    /**
     * entryId becomes flagId verbatim, choosing the branch get() takes; no range check is made.
     */
    constructor(entryId: Int) {
        flagId = entryId
    }

    /**
     * Builds an instance with flagId 2 and attaches a ChannelHandler, built with this instance and
     * the value 4, to a platform channel on the given bus using the standard codec; get() has no
     * branch for 2, so it reads the else branch.
     */
    constructor(messenger: MessageBus) {
        flagId = 2
        val handler = ChannelHandler(this, 4)
        PlatformChannel(messenger, "flutter/deferredcomponent", StandardChannelCodec.INSTANCE, null).setHandler(handler)
        ServiceLocator.instance()
        HashMap<String, Any>()
    }

    @JvmField
    val flagId: Int

    /**
     * Always returns an unseekable table built from the same constant; read and startSeek below do
     * no work either.
     */
    override fun createSeekMap(): SeekTable {
        return UnseekableSeekTable(-9223372036854775807L)
    }

    override fun onResult(result: Any?) {
        // result must be a Boolean or null; any other type throws ClassCastException at this cast.
        UALog.v("Finished processing notification intent with result %s.", result as Boolean?)
    }

    override fun get(): Any? {
        // Loads the flag definitions before any flag is read
        FlagDefinitions.all
        // Each branch first touches a holder, then reads one stored value and casts it; a stored
        // value of another type throws ClassCastException. Int flags narrow a Long with toInt,
        // which keeps the low 32 bits, so 4294967297 becomes 1.
        when (flagId) {
            16 -> {
                T3_2.c.get()
                return V3_2.c.b() as Boolean
            }
            17 -> {
                g3_2.c.get()
                return (i3_2.k0.b() as Long).toInt()
            }
            18 -> {
                g3_2.c.get()
                return i3_2.A.b() as Long
            }
            19 -> {
                g3_2.c.get()
                return i3_2.R.b() as Long
            }
            20 -> {
                g3_2.c.get()
                return i3_2.i.b() as Long
            }
            21 -> {
                g3_2.c.get()
                return (i3_2.s0.b() as Long).toInt()
            }
            22 -> {
                Q3_2.c.get()
                return S3_2.f.b() as String?
            }
            23 -> {
                g3_2.c.get()
                return (i3_2.q.b() as Long).toInt()
            }
            24 -> {
                g3_2.c.get()
                return i3_2.Y.b() as String?
            }
            25 -> {
                g3_2.c.get()
                return i3_2.Z.b() as Long
            }
            26 -> {
                // This branch and the next read a field chain and cast it instead of calling
                // get(); the cast throws if the field holds another type.
                y3_2.c.b.b as z3_2
                return A3_2.b.b() as Boolean
            }
            27 -> {
                v3_2.c.b.b as w3
                return x3_2.a.b() as Boolean
            }
            28 -> {
                T3_2.c.get()
                return V3_2.g.b() as Boolean
            }
            else -> {
                // Every id without a branch lands here, including 29 and the 2 set by the
                // messenger constructor.
                g3_2.c.get()
                return (i3_2.n0.b() as Long).toInt()
            }
        }
    }

    /**
     * Consumes nothing from input and always returns -1.
     */
    override fun read(input: ReadableInput): Long {
        return -1L
    }

    override fun startSeek(position: Long) {}

    /**
     * Builds a new list in the registrar's order, one entry per spec; the unchecked cast means a
     * non-ComponentSpec element fails when the loop reaches it.
     */
    override fun processRegistrar(registrar: ComponentRegistrar): List<ComponentSpec> {
        val list = ArrayList<ComponentSpec>()
        @Suppress("UNCHECKED_CAST")
        val components = registrar.components as List<ComponentSpec>
        for (spec in components) {
            var component = spec
            val name = component.name
            // A named spec is rebuilt with every field kept except the factory, which becomes a
            // NamedComponentFactory wrapping the name and the original spec; unnamed specs pass
            // through unchanged.
            if (name != null) {
                val factory = NamedComponentFactory(2, name, component)
                component = ComponentSpec(
                    name,
                    component.providedInterfaces,
                    component.dependencies,
                    component.instantiation,
                    component.type,
                    factory,
                    component.publishedEvents
                )
            }
            list.add(component)
        }
        return list
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: ConnectionInfoBuilder): CodecAdapter {
        // Declared outside try so the catch blocks can release a codec created before a later step
        // threw; it is null if createCodec itself failed.
        var codec: MediaCodec? = null
        try {
            codec = createCodec(configuration)
            Trace.beginSection("configureCodec")
            val surface = configuration.surface as Surface?
            // Without an output surface, use detached-surface mode where the codec supports it
            val flags =
                if (surface == null && (configuration.codecInfo as CodecInfo).detachedSurfaceSupported && Build.VERSION.SDK_INT >= 35) 8 else 0
            // format, surface and crypto may each be null; flags stays 0 unless the surface is
            // null, the codec supports detached surfaces and the SDK is 35 or above.
            codec.configure(configuration.format as MediaFormat?, surface, configuration.crypto as MediaCrypto?, flags)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            // On success the codec is returned started and is not released here; the holder also
            // receives the controller, which may be null.
            return ChatPrefsHolder(codec, configuration.controller as CodecController?)
        } catch (e: IOException) {
            // Both exception kinds release the codec and rethrow the same exception, so callers
            // see the original failure.
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

    override fun onCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResultReceived(what: Int, data: Serializable?) {
        var diagnosticName = ""

        // Only names the code for logging; unmatched codes keep the initial value.
        when (what) {
            RESULT_INSTALL_SUCCESS -> diagnosticName = "RESULT_INSTALL_SUCCESS"
            RESULT_ALREADY_INSTALLED -> diagnosticName = "RESULT_ALREADY_INSTALLED"
            RESULT_UNSUPPORTED_ART_VERSION -> diagnosticName = "RESULT_UNSUPPORTED_ART_VERSION"
            RESULT_NOT_WRITABLE -> diagnosticName = "RESULT_NOT_WRITABLE"
            RESULT_DESIRED_FORMAT_UNSUPPORTED -> diagnosticName =
                "RESULT_DESIRED_FORMAT_UNSUPPORTED"

            RESULT_BASELINE_PROFILE_NOT_FOUND -> diagnosticName =
                "RESULT_BASELINE_PROFILE_NOT_FOUND"

            RESULT_IO_EXCEPTION -> diagnosticName = "RESULT_IO_EXCEPTION"
            RESULT_PARSE_EXCEPTION -> diagnosticName = "RESULT_PARSE_EXCEPTION"
            RESULT_INSTALL_SKIP_FILE_SUCCESS -> diagnosticName =
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"

            RESULT_DELETE_SKIP_FILE_SUCCESS -> diagnosticName =
                "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }

        // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data there must be a
        // Throwable or null; every other code logs at debug level and ignores data.
        when (what) {
            RESULT_BASELINE_PROFILE_NOT_FOUND,
            RESULT_IO_EXCEPTION,
            RESULT_PARSE_EXCEPTION -> Log.e("ProfileInstaller", diagnosticName, data as Throwable?)
            else -> Log.d("ProfileInstaller", diagnosticName)
        }
    }
}
