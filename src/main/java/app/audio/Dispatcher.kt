/*
 * Adapts one object to many callback interfaces, so a single class can stand behind HTTP response
 * parsing, future completion, caption sample routing, attribute filtering, codec scoring, log
 * upload, device info replies, image capture and task results. Each instance pairs a target with a
 * kind number: every method casts target to the type its behaviour needs, and methods with several
 * behaviours switch on kind to choose one. Instances share no mutable state of their own; any
 * state lives in the target, such as a repository lock or a stored completer. A kind and target
 * that do not match make the first cast throw ClassCastException.
 */
package app.audio

import android.content.pm.PackageManager
import android.location.Location
import android.media.MediaDrm
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.core.data.ContactStoreHolder
import app.core.data.MessageReply
import app.firebase.handlers.ChannelHandler
import bridge.MethodResult
import bridge.PositionListener
import callbacks.CompletionHandler
import captions.CaptionUtil
import captions.SampleOutput
import capture.CaptureProcessor
import cct.LogBatch
import cct.LogResponse
import channels.ChannelRegistration
import codec.CodecDescriptor
import codec.CodecLookup
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.urbanairship.UALog
import com.urbanairship.json.JsonMap
import com.urbanairship.json.JsonValue
import com.urbanairship.json.requireField
import common.CameraRepository
import common.HttpResponse
import common.ImageAvailableListener
import common.ImageReaderProxy
import contact.ContactChannel
import contact.ContactIdentity
import contact.EmailChannel
import contact.EmailRegistration
import contact.SmsChannel
import contact.SmsRegistration
import deviceinfo.DeviceInfoApi
import deviceinfo.DrmSchemes
import encoders.EncodingException
import app.json.JsonAttribute
import app.json.SpanMapper
import app.json.SpanPredicate
import executors.AppExecutors
import firebase.PluginCache
import firebase.ValueCallback
import firebase.VoidCallback
import geolocation.ErrorCode
import imaging.ImageFailureException
import jsonencoding.JsonEncoderSettings
import jsonencoding.JsonValueWriter
import kotlinx.coroutines.Deferred
import lambdas.MappingFunction
import location.SettingsRequestHolder
import locationsettings.SettingsResponse
import locationsettings.SettingsResult
import logging.DebugLogger
import media.MediaFormatInfo
import media.StringUtil
import netmonitor.ConnectionWrapper
import parsing.ParsableBytes
import pigeon.PigeonError
import pipeline.CaptureFailure
import pipeline.CaptureRequest
import pipeline.PipelineTask
import positioning.LocationUpdater
import readers.SeiPayloadReader
import support.ApiSupport
import support.TransportLog
import timing.Clock
import timing.DateUtils
import transport.CctBackend
import unnamed.AppData
import unnamed.DeviceData
import unnamed.DeviceInfo
import unnamed.NetworkData
import unnamed.OsData
import unnamed.ScreenData
import urls.RequestUriBuilder
import webview.ResultForwarder
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Fields are fixed at construction. A method that has no kind switch uses target the same way
 * whatever kind holds, so only the target type matters for those callbacks.
 */
class Dispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : SpanMapper,
    OnCompleteListener<Any?>,
    ImageAvailableListener,
    CallbackToFutureAdapter.Resolver<Any?>,
    SignalListener,
    ChannelHandler,
    TokenProvider,
    FilterSource,
    TaskSource,
    BatchSource,
    HandlerScope {

    /**
     * Returns null for a status ApiSupport rejects. Otherwise it builds a ContactIdentity from the
     * nested contact object plus the top-level token fields. Any required field that is missing or
     * has the wrong type makes requireField throw rather than yield null.
     */
    private fun parseContact(status: Int, headers: LinkedHashMap<*, *>, body: String): Any? {
        val holder = target as ContactStoreHolder
        if (!ApiSupport.isSupported(status)) return null
        val json = JsonValue.parseString(body).requireMap()
        // The third slot of the holder must be a Clock, and it supplies the base time for the
        // token expiry.
        val clock = holder.third as Clock
        val contactId = json.requireField<JsonMap>("contact").requireField<String>("contact_id")
        val isAnonymous = json.requireField<JsonMap>("contact").requireField<Boolean>("is_anonymous")
        val channelAssociatedDate = DateUtils.parseIsoDate(
            json.requireField<JsonMap>("contact").requireField<String>("channel_association_timestamp")
        )
        val token = json.requireField<String>("token")
        // The expiry is absolute, so callers can compare it with the same clock later. For
        // example, a clock reading of 1_000_000 plus token_expires_in of 3_600 gives 1_003_600.
        val tokenExpiry = clock.currentTimeMillis() + json.requireField<Long>("token_expires_in")
        return ContactIdentity(channelAssociatedDate, tokenExpiry, contactId, token, isAnonymous)
    }

    /**
     * Resolver contract: store or schedule the completer so it finishes later, and return a label
     * that describes the future. Kind 6 parks the completer, kind 7 schedules a fetch, and any
     * other kind bridges a coroutine Deferred.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            6 -> {
                val c = target as CameraRepository
                // The completer is written under the repository's own lock, so code that reads
                // deinitCompleter under that lock sees either the old value or the new one in
                // full.
                synchronized(c.lock) {
                    c.deinitCompleter = completer
                }
                return "CameraRepository-deinit"
            }
            7 -> {
                val c = target as ContactStoreHolder
                // The fetch runs later on the main executor and receives the completer, so this
                // returns at once. The label carries the uptime at scheduling, which tells
                // repeated fetches apart.
                AppExecutors.main().execute(PipelineTask(14, c, completer))
                return "$c [fetch@${SystemClock.uptimeMillis()}]"
            }
            else -> {
                // When the Deferred finishes, the handler settles the completer, and that includes
                // cancellation and failure.
                val c = target as Deferred<*>
                c.invokeOnCompletion(CompletionHandler(1, completer, c))
                return "Deferred.asListenableFuture"
            }
        }
    }

    /**
     * Both branches pass the same timestamp and bytes, and only the decoding routine and the
     * source of the output array differ. Kind 8 takes its outputs from the SEI reader; other kinds
     * read them from the holder's second slot.
     */
    override fun consume(presentationTimeUs: Long, data: ParsableBytes) {
        when (kind) {
            8 -> CaptionUtil.consume(presentationTimeUs, data, (target as SeiPayloadReader).outputs as Array<SampleOutput>)
            else -> CaptionUtil.consumeCcData(presentationTimeUs, data, (target as ContactStoreHolder).second as Array<SampleOutput>)
        }
    }

    /**
     * Kind 12 parses a channel registration, kind 15 parses a contact identity, and any other kind
     * parses a list of contact channels. Every branch returns null when the status is not
     * supported.
     */
    override fun parseResult(status: Int, headers: LinkedHashMap<*, *>, body: String): Any? {
        when (kind) {
            12 -> {
                val c = target as RequestUriBuilder
                if (!ApiSupport.isSupported(status)) return null
                val jsonValue = JsonValue.parseString(body).requireMap()
                val string = jsonValue.requireField<String>("channel_id")
                (c.uriBuilder as Uri.Builder?)?.appendPath(string)
                return ChannelRegistration(string, c.build().toString())
            }
            15 -> return parseContact(status, headers, body)
            else -> {
                if (!ApiSupport.isSupported(status)) return null
                // A missing channels key fails in requireList with an exception instead of
                // producing an empty list. An empty array does produce an empty result.
                val list = JsonValue.parseString(body).requireMap().opt("channels").requireList()
                val maps = list.map { it.requireMap() }
                val list3 = ArrayList<ContactChannel>()
                for (map3 in maps) {
                    val type = map3.requireField<String>("type")
                    val result: ContactChannel? = when {
                        type == "email" -> {
                            val channelId = map3.requireField<String>("channel_id")
                            val emailAddress = map3.requireField<String>("email_address")
                            val commercialOptedIn = i5_2.a("commercial_opted_in", map3)
                            val commercialOptedOut = i5_2.a("commercial_opted_out", map3)
                            val transactionalOptedIn = i5_2.a("transactional_opted_in", map3)
                            val transactionalOptedOut = i5_2.a("transactional_opted_out", map3)
                            // The constructor takes the transactional flags before the commercial
                            // ones, which is the reverse of the order they are read above. Keep
                            // that order if arguments change.
                            val emailChannel = EmailChannel(
                                EmailRegistration(
                                    channelId,
                                    emailAddress,
                                    transactionalOptedIn,
                                    transactionalOptedOut,
                                    commercialOptedIn,
                                    commercialOptedOut
                                )
                            )
                            emailChannel
                        }
                        type == "sms" -> {
                            val channelId = map3.requireField<String>("channel_id")
                            val msisdn = map3.requireField<String>("msisdn")
                            val optIn = map3.requireField<Boolean>("opt_in")
                            val senderId = map3.requireField<String>("sender")
                            // The sender comes before the opt-in flag here, which differs from the
                            // order the fields are read.
                            val smsChannel = SmsChannel(
                                SmsRegistration(channelId, msisdn, senderId, optIn)
                            )
                            smsChannel
                        }
                        else -> {
                            // Unknown types are logged and skipped rather than failing the whole
                            // parse, so the result can hold fewer entries than the JSON array.
                            UALog.w("Unrecognized contact channel type $type")
                            null
                        }
                    }
                    if (result != null) {
                        list3.add(result)
                    }
                }
                return list3
            }
        }
    }

    /**
     * Keeps the attribute if any predicate matches and stops at the first match. With an empty
     * filter array every attribute is dropped, logged and returned as null.
     */
    override fun sanitize(jsonAttribute: JsonAttribute): JsonAttribute? {
        val filters = target as Array<SpanPredicate>
        for (filter in filters) {
            if (filter.matches(jsonAttribute)) return jsonAttribute
        }
        DebugLogger.log(
            "dtxEnrichment",
            "sanitation: key '" + jsonAttribute.key + "' is outside of allowed namespace and thus dropped"
        )
        return null
    }

    /**
     * Returns 1 only when three things hold: the MIME types match, the descriptor supports the
     * format, and it supports adaptation. Any other case returns 0. The double negation on the
     * return line reduces to a plain AND of those three checks.
     */
    override fun score(o: Any?): Int {
        val rule = o as CodecDescriptor
        val span = target as MediaFormatInfo
        val canvas = span.sampleMimeType
        val gravity = rule.mimeType
        // A match can be direct or through the alternative MIME type CodecLookup derives from the
        // format. The second form lets a descriptor registered under that alternative type still
        // score 1.
        val isValidGravity = gravity == canvas || gravity == CodecLookup.alternativeMimeType(span)
        return if ((isValidGravity.not() || !rule.supportsFormat(span, false) || !rule.supportsAdaptation(span)).not()) 1 else 0
    }

    /**
     * The request holder carries the target URL in first, the LogBatch in second and an optional
     * API key in third. The result packs the status code, a redirect URL for 301, 302 and 307, and
     * a server-requested wait that is 0 on every path except a parsed 200 body.
     */
    @Throws(IOException::class)
    fun sendRequest(request: ContactStoreHolder): HttpResponse {
        val c = target as CctBackend
        val tag = TransportLog.tag("CctTransportBackend")
        val loggable = Log.isLoggable(tag, 4)
        val url = request.first as URL
        if (loggable) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val urlConnection = url.openConnection()
        ConnectionWrapper.instrument(urlConnection)
        val connection = urlConnection as HttpURLConnection
        // The connect timeout is fixed at 30000 milliseconds, while the read timeout comes from
        // the backend, so slow responses are governed separately from slow connects.
        connection.connectTimeout = 30000
        connection.readTimeout = c.readTimeout
        connection.doOutput = true
        // Redirects are not followed here, so the status check below sees 301, 302 and 307 itself
        // and hands the Location back to the caller.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // The body is compressed below to match this header. Accept-Encoding invites a gzip
        // response, which the 200 branch unwraps only when the server says so.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.third as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The nested use blocks close the gzip stream before the connection stream, which
            // writes the gzip trailer. The flush inside pushes buffered JSON text into the gzip
            // stream first; without it the tail of the batch could be lost.
            ConnectionWrapper.outputStream(connection).use { outputStream2 ->
                GZIPOutputStream(outputStream2).use { gzipOutputStream ->
                    val encoder = c.dataEncoder
                    val message = request.second as LogBatch
                    val bufferedWriter = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val c1 = encoder.delegate as JsonEncoderSettings
                    val serializer = JsonValueWriter(
                        bufferedWriter,
                        c1.objectEncoders,
                        c1.valueEncoders,
                        c1.fallbackEncoder,
                        c1.ignoreNullValues
                    )
                    // The serializer uses the encoders, fallback and null-handling choice taken
                    // from the data encoder's settings. finish closes the JSON structure before
                    // the flush.
                    serializer.add(message)
                    serializer.finish()
                    serializer.jsonWriter.flush()
                }
            }
        } catch (e: ConnectException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        }
        // The status is read only after the body has been written and closed.
        val responseCode = ConnectionWrapper.responseCode(connection)
        val statusTag = TransportLog.tag("CctTransportBackend")
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        TransportLog.debug(ConnectionWrapper.headerField(connection, "Content-Type"), "CctTransportBackend", "Content-Type: %s")
        TransportLog.debug(ConnectionWrapper.headerField(connection, "Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s")
        // The Location header becomes the redirect URL, and no body is read for redirects.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val redirectUrl = URL(ConnectionWrapper.headerField(connection, "Location"))
            return HttpResponse(responseCode, redirectUrl, 0L)
        }
        // Any other non-200 status returns without reading the body, with no redirect and a wait
        // of 0.
        if (responseCode != 200) {
            return HttpResponse(responseCode, null, 0L)
        }
        // The response is decompressed only when its Content-Encoding is exactly gzip. The parsed
        // LogResponse supplies nextRequestWaitMillis, and the nested use blocks close both
        // streams.
        return ConnectionWrapper.inputStream(connection).use { inputStream ->
            val inputStream2 = if ("gzip" == ConnectionWrapper.headerField(connection, "Content-Encoding")) {
                GZIPInputStream(inputStream)
            } else {
                inputStream
            }
            inputStream2.use {
                val reader = BufferedReader(InputStreamReader(it))
                val result = LogResponse.parse(reader)
                HttpResponse(responseCode, null, result.nextRequestWaitMillis)
            }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun onMessage(message: Any?, reply: MessageReply) {
        val list = message as List<*>
        val mapsData = list[0] as Boolean
        val doReply = ResultForwarder(reply, 20)
        val c = target as DeviceInfoApi
        val context = c.context!!
        val displayMetrics = context.resources.displayMetrics
        val packageManager = c.context!!.packageManager
        val packageInfo = packageManager.getPackageInfo(c.context!!.packageName, 0)
        val sdkVersion = Build.VERSION.SDK_INT
        // API 28 and above use longVersionCode; older levels fall back to the int versionCode,
        // both rendered as text.
        val appBuildNumber = if (sdkVersion >= 28) {
            packageInfo.longVersionCode.toString()
        } else {
            packageInfo.versionCode.toString()
        }

        // Stays null unless the hash was requested and the DRM lookup and hashing finish without
        // an exception.
        var uniqueIdHash: String? = null
        if (mapsData) {
            var drm: MediaDrm? = null
            try {
                drm = MediaDrm(DrmSchemes.uuid)
                val deviceUniqueId = drm.getPropertyByteArray("deviceUniqueId")
                // The raw id is hashed with SHA-256, which gives 32 bytes. Each byte is then
                // turned into text by the mapping function and joined with no separator.
                val sha256 = MessageDigest.getInstance("SHA-256")
                sha256.update(deviceUniqueId)
                uniqueIdHash = sha256.digest().joinToString("", transform = MappingFunction(18) as (Byte) -> CharSequence)
            } catch (e: Exception) {
                // the hash stays null when the device id is unavailable
            } finally {
                // Release runs in finally so the MediaDrm is freed even after a failure. If the
                // constructor threw, drm is still null and the safe call skips the release.
                if (sdkVersion >= 28) {
                    drm?.release()
                } else {
                    drm?.release()
                }
            }
        }

        // These stay null without the network-state permission, so a reply can tell "unknown"
        // apart from false. The check compares against 0, which is
        // PackageManager.PERMISSION_GRANTED.
        var hasWifi: Boolean? = null
        var hasCellular: Boolean? = null
        var hasBluetooth: Boolean? = null
        if (c.context!!.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
            val connectivityManager = c.context!!.getSystemService("connectivity") as ConnectivityManager
            val networks = connectivityManager.allNetworks
            for (network in networks) {
                // When a network reports no capabilities, all three flags become false rather than
                // staying null.
                val caps = connectivityManager.getNetworkCapabilities(network)
                hasWifi = caps?.hasTransport(1) ?: false
                hasCellular = caps?.hasTransport(0) ?: false
                hasBluetooth = caps?.hasTransport(2) ?: false
            }
        }

        // Falls back to Unknown when either the application info or its label is missing.
        val appName = packageInfo.applicationInfo?.loadLabel(packageManager)?.toString() ?: "Unknown"
        val packageName = packageInfo.packageName
        val versionName = packageInfo.versionName
        val applicationInstance = AppData(appBuildNumber, appName, packageName, versionName)

        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val product = Build.DEVICE
        // The platform is fixed to android, and the last four fields are always null here.
        val deviceData = DeviceData(
            uniqueIdHash,
            manufacturer,
            model,
            product,
            "android",
            null,
            null,
            null,
            null
        )

        // Joins the default locale's language, a hyphen and the country.
        val locale = StringUtil.join(
            Locale.getDefault().language,
            "-",
            Locale.getDefault().country
        )

        val networkState = NetworkData(hasCellular, hasWifi, hasBluetooth)
        val os = Build.VERSION.RELEASE
        val osData = OsData("Android", os)

        // Pixel sizes are widened to Long and density to Double to fit ScreenData.
        val height = displayMetrics.heightPixels.toLong()
        val width = displayMetrics.widthPixels.toLong()
        val density = displayMetrics.density.toDouble()
        val resolution = ScreenData(height, width, density)

        val timeZone = TimeZone.getDefault().id
        // The http.agent property can be absent, and then null is passed through unchanged.
        val userAgent = System.getProperty("http.agent")

        val deviceInfo = DeviceInfo(
            applicationInstance,
            deviceData,
            null,
            locale,
            networkState,
            osData,
            resolution,
            timeZone,
            userAgent
        )

        // This is the only reply sent; exceptions thrown earlier in the method leave the caller
        // without one.
        doReply.invoke(Result.success(deviceInfo))
    }

    /**
     * A null image and an IllegalStateException from the reader both become a CaptureFailure tied
     * to the current request id. With no current request, both cases are dropped silently.
     */
    override fun onImageAvailable(imageReader: ImageReaderProxy) {
        val c = target as CaptureProcessor
        try {
            val image = imageReader.acquireLatestImage()
            if (image != null) {
                c.onImageReceived(image)
            } else {
                val callback = c.currentRequest as CaptureRequest?
                if (callback != null) {
                    val error = CaptureFailure(callback.requestId, ImageFailureException("Failed to acquire latest image", null))
                    c.onCaptureError(error)
                }
            }
        } catch (e: IllegalStateException) {
            val callback = c.currentRequest as CaptureRequest?
            if (callback != null) {
                val error = CaptureFailure(callback.requestId, ImageFailureException("Failed to acquire latest image", e))
                c.onCaptureError(error)
            }
        }
    }

    /**
     * Kinds 25 through 28 and the default differ only in the channel name, which appears in the
     * connection-error message.
     */
    override fun reply(o: Any?) {
        val c = target as (Result<Unit>) -> Unit
        when (kind) {
            25 -> replyWithList(o, c, "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference")
            26 -> replyWithList(o, c, "dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance")
            27 -> replyWithList(o, c, "dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance")
            28 -> replyWithList(o, c, "dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance")
            else -> replyWithList(o, c, "dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance")
        }
    }

    /**
     * A list with more than one element is an error reply laid out as code, message, details. A
     * list of zero or one elements counts as success, and a non-list reply becomes a channel-error
     * failure with empty details.
     */
    private fun replyWithList(o: Any?, callback: (Result<Unit>) -> Unit, channelName: String) {
        return if (o is List<*>) {
            if (o.size > 1) {
                val code = o[0] as String
                val message = o[1] as String
                val details = o[2] as String?
                callback(Result.failure(PigeonError(code, message, details)))
            } else {
                callback(Result.success(Unit))
            }
        } else {
            val error = PigeonError(
                "channel-error",
                "Unable to establish connection on channel: '$channelName'.",
                ""
            )
            callback(Result.failure(error))
        }
    }

    /**
     * Kind 3 reports to a VoidCallback, kind 4 reports the task result to a ValueCallback, and any
     * other kind answers a location-settings query through the holder's MethodResult.
     */
    override fun onComplete(task: Task<Any?>) {
        val c = target
        when (kind) {
            3 -> {
                // reads the shared plugin cache; the value itself is not used
                PluginCache.instances
                if (task.isSuccessful) {
                    val c2 = c as VoidCallback
                    c2.success()
                } else {
                    val c2 = c as VoidCallback
                    c2.onError(task.exception)
                }
            }
            4 -> {
                // reads the shared plugin cache; the value itself is not used
                PluginCache.instances
                if (task.isSuccessful) {
                    val c2 = c as ValueCallback
                    c2.success(task.result)
                } else {
                    val c2 = c as ValueCallback
                    c2.onError(task.exception)
                }
            }
            else -> {
                val c2 = c as SettingsRequestHolder
                // A failed task reports locationServicesDisabled and returns early, so no success
                // or second error follows.
                if (!task.isSuccessful) {
                    val status = ErrorCode.locationServicesDisabled
                    (c2.result as MethodResult).error(status.toString(), status.description(), null)
                    return
                }
                // A successful task with a null response is reported with the same error as a
                // failed task.
                val result = task.result as SettingsResponse?
                if (result != null) {
                    val locationInfo = (result.getResult() as SettingsResult).states
                    val coarse = locationInfo != null && locationInfo.gpsUsable
                    val fine = locationInfo != null && locationInfo.networkUsable
                    // The service counts as enabled if either usable flag is set. Null states
                    // count as disabled.
                    val isServiceEnabled = coarse || fine
                    (c2.result as MethodResult).success(isServiceEnabled)
                } else {
                    val status = ErrorCode.locationServicesDisabled
                    (c2.result as MethodResult).error(status.toString(), status.description(), null)
                }
            }
        }
    }

    /**
     * Only the fixed position-error code reaches the listener; the exception is not passed on.
     */
    override fun onFailure(e: Exception) {
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        (target as PositionListener).onError(ErrorCode.errorWhileAcquiringPosition)
    }

    /**
     * Kind 20 starts location updates with the updater's stored options and ignores the settings
     * response. Kind 21 forwards the value as a Location, and any other kind hands it to the
     * mapping function.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            20 -> {
                val response = o as SettingsResponse
                val c = target as LocationUpdater
                c.requestUpdates(c.options)
            }
            21 -> {
                val c = target as PositionListener
                c.onPosition(o as Location)
            }
            else -> {
                val c = target as MappingFunction
                c.invoke(o)
            }
        }
    }
}
