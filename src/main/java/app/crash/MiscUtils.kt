/*
 * Groups unrelated static helpers and interface callbacks in one class that holds no state. The
 * HTTP helper opens a connection, sets its options and headers, writes an optional JSON body,
 * reads the response or error body, flattens the headers, and hands status, headers and body to a
 * caller-supplied parser. Other helpers build a query-string fragment, derive width and height
 * from a display's real size and rotation, and set a view's outline from corner radii. The
 * instance methods fill the implemented interfaces: several are empty, while others clear a pooled
 * list, return shared instances, point a media retriever or extractor at an asset's byte range, or
 * log a failure.
 */
package app.crash

import android.content.res.AssetFileDescriptor
import android.graphics.Path
import android.graphics.Point
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.view.ViewOutlineProvider
import app.support.ProvidedChecks
import app.support.StreamText
import callbacks.IdleCallback
import com.google.firebase.perf.session.SessionManager
import com.urbanairship.UALog
import com.urbanairship.UAirship
import components.InstanceContainer
import components.InstanceFactory
import connect.SecureConnections
import display.ScreenMetrics
import display.ScreenMetricsBuilder
import engines.MediaSourceBinder
import extraction.DiscardingTrackWriter
import extraction.ExtractorSink
import extraction.SeekInfo
import extraction.TrackWriter
import failures.FailureHandler
import hooks.LifecycleHook
import http.HttpResult
import http.RequestFailure
import http.RequestPayload
import http.ResultParser
import io.flutter.plugins.googlemaps.i_2
import inject.InstanceProvider
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.LinkedHashMap
import json.JsonNode
import json.JsonParseError
import monitoring.MonitoredConnections
import nodes.NodeAdded
import nodes.NodeObserver
import nodes.NodeRemoved
import outline.RadiiOutlineProvider
import plugins.PluginEvents
import pool.PoolResetter
import reporting.ReportingService
import richtext.MarkedText
import transport.DefaultTransportFactory
import transport.Transport
import transport.TransportConfig
import transport.TransportRegistry

/**
 * Has no fields, so one instance can serve every interface it implements, and calls share nothing.
 */
open class MiscUtils : InstanceFactory, InstanceProvider, FailureHandler, ExtractorSink, LifecycleHook, PoolResetter,
    NodeObserver, MediaSourceBinder, IdleCallback {

    companion object {

        @JvmStatic
        @Throws(
            RequestFailure::class,
            IOException::class,
            JsonParseError::class
        )
        /**
         * Runs the whole request on the calling thread and returns only after the body is read and
         * parsed. The result pairs the status code and raw body with the parser's output and the
         * flattened headers.
         */
        fun sendHttpRequest(
            url: Uri,
            method: String,
            headers: LinkedHashMap<String, String>,
            body: RequestPayload?,
            followRedirects: Boolean,
            parser: ResultParser
        ): HttpResult {
            // A malformed address never reaches the network; it surfaces as a RequestFailure that
            // wraps the original exception.
            val actualUrl = try {
                URL(url.toString())
            } catch (e: MalformedURLException) {
                throw RequestFailure("Failed to build URL", e)
            }

            // Declared outside the try so the finally block can disconnect even when opening,
            // writing, reading or parsing throws.
            var urlConn: HttpURLConnection? = null
            return try {
                // The cast fails with ClassCastException if the opened connection is not
                // HTTP-based.
                urlConn = SecureConnections.open(UAirship.b(), actualUrl) as HttpURLConnection
                urlConn.let {
                    it.requestMethod = method
                    it.doInput = true
                    it.useCaches = false
                    // Both timeouts are 60000 ms, that is 60 seconds for connecting and 60 seconds
                    // for each read.
                    it.connectTimeout = 60000
                    it.readTimeout = 60000
                    it.allowUserInteraction = false
                    it.instanceFollowRedirects = followRedirects

                    // Caller headers are applied first, so the Content-Type set below for a body
                    // replaces any Content-Type the caller supplied.
                    for ((header, value) in headers) {
                        it.setRequestProperty(header, value)
                    }

                    // Output is enabled only when there is a body; with a null body nothing is
                    // written and the request carries no Content-Type from here.
                    if (body != null) {
                        val gzipped = body.compress
                        it.doOutput = true

                        it.setRequestProperty("Content-Type", "application/json")

                        if (gzipped) {
                            it.setRequestProperty("Content-Encoding", "gzip")
                        }
                        // The stream is closed by use even if writing fails; a null stream throws
                        // at the !! before anything is written.
                        MonitoredConnections.outputStream(it).use { out ->
                            StreamText.write(out!!, body.content, gzipped)
                        }
                    }

                    // On a failed read the error stream body is used instead, when there is one.
                    val responseBody = try {
                        val inputStream = MonitoredConnections.inputStream(it)
                        StreamText.readFully(inputStream)
                    } catch (e: IOException) {
                        val errorStream = MonitoredConnections.errorStream(it)
                        val errorResponseString =
                            if (errorStream != null) StreamText.readFully(errorStream) else null
                        if (errorResponseString != null) {
                            errorResponseString
                        } else {
                            // Logs the status code when neither stream yields a body; the parser
                            // then receives a null body.
                            UALog.e("Error stream was null for response code: ${MonitoredConnections.responseCode(it)}")
                            null
                        }
                    }

                    val headerMap = MonitoredConnections.headerFields(it)
                    val flattenedMap: LinkedHashMap<String, String> = flattenHeaders(headerMap)

                    // Any exception from the parser, such as JsonParseError, propagates to the
                    // caller after the finally block disconnects.
                    val parsedResult = parser.parse(
                        MonitoredConnections.responseCode(it),
                        flattenedMap,
                        responseBody
                    )

                    HttpResult(
                        MonitoredConnections.responseCode(it),
                        parsedResult,
                        responseBody,
                        flattenedMap
                    )
                }
            } finally {
                // Runs on success and on every exception after the connection was opened.
                urlConn?.disconnect()
            }
        }

        // Multiple values of one header are joined into a JSON array string.
        @JvmStatic
        fun flattenHeaders(headerMap: Map<String, List<String>>) =
            headerMap
                .mapValues { entry ->
                    if (entry.value.isEmpty()) {
                        ""
                    } else if (entry.value.size > 1) {
                        // A header with values a and b becomes the JSON array string ["a","b"]. A
                        // single value is kept as it is, an empty list becomes an empty string,
                        // and key order is kept because mapValues builds a LinkedHashMap.
                        JsonNode.of(entry.value).stringify(false)!!
                    } else {
                        entry.value.first()
                    }
                } as LinkedHashMap<String, String>

        @JvmStatic
        fun buildQueryString(time: Long, resolution: String?, multiplePixels: Int): String {
            // With time 5, a null resolution and multiplePixels -3, the result is
            // &tv=5&tx=__tsNow__&mp=1.
            val stringBuilder = StringBuilder("&tv=$time&tx=__tsNow__&mp=")

            // Negative counts fall back to 1, while zero and positive values are appended
            // unchanged.
            stringBuilder.append(if (multiplePixels < 0) 1 else multiplePixels)

            resolution?.let {
                stringBuilder.append("&sr=").append(it)
            }

            return stringBuilder.toString()
        }

        @JvmStatic
        fun buildScreenMetrics(display: Display, orientation: Int): ScreenMetrics {
            val metrics = ScreenMetricsBuilder()

            val realDisplayMetrics = DisplayMetrics()
            // Real metrics include areas such as system bars, so density and size come from the
            // full display, not from the app window.
            display.getRealMetrics(realDisplayMetrics)
            metrics.density = realDisplayMetrics.density
            metrics.densityDpi = realDisplayMetrics.densityDpi
            var realSize = Point()

            display.getRealSize(realSize)
            val rotation = display.rotation

            // Rotation is one of the display's quarter-turn values 0 to 3. Orientation 2 with
            // rotation 0 or 2 counts as landscape, and so does orientation 1 with rotation 1 or 3;
            // any other orientation value gives false.
            val isLandscape = if (orientation == 2) {
                rotation == 0 || rotation == 2
            } else {
                orientation == 1 && (rotation == 1 || rotation == 3)
            }

            // For a real size of 1080 by 2400 with orientation 2 and rotation 1, the flag is
            // false, so width becomes 1080 and height 2400.
            if (isLandscape) {
                metrics.width = realSize.x.coerceAtLeast(realSize.y)
                metrics.height = realSize.x.coerceAtMost(realSize.y)
            } else {
                metrics.width = realSize.x.coerceAtMost(realSize.y)
                metrics.height = realSize.x.coerceAtLeast(realSize.y)
            }

            return ScreenMetrics(metrics)
        }

        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        @JvmStatic
        fun setOutlineRadii(view: View, radii: FloatArray?) {
            // Without radii, clipping is turned off and the outline falls back to the view's plain
            // bounds.
            if (radii == null) {
                view.clipToOutline = false
                view.outlineProvider = ViewOutlineProvider.BOUNDS
                return
            } else {
                view.clipToOutline = true
                view.outlineProvider = RadiiOutlineProvider(radii, 1)
            }
        }

        @JvmStatic
        fun setOutlineRadius(
            view: View, radius: Float
        ) {
            var arrayRadiusValues: FloatArray? = null

            // A zero radius takes the null path, giving a bounds outline with no clipping. A
            // radius of 12f fills all eight slots with 12f.
            if (radius != 0f) {
                arrayRadiusValues = FloatArray(8)
                Arrays.fill(arrayRadiusValues, radius)
            }

            setOutlineRadii(view, arrayRadiusValues)
        }
    }

    override fun onNodeAdded(node: NodeAdded) {}

    override fun onNodeRemoved(node: NodeRemoved) {}

    /**
     * Throws ClassCastException unless the item is a mutable list, such as the ArrayList that
     * WorkScheduler.newItem creates.
     */
    override fun reset(item: Any) {
        (item as MutableList<*>).clear()
    }

    override fun finishTracks() {}

    override fun get(): Any {
        val instance = SessionManager.getInstance()
        // The instance passes through ProvidedChecks.checkProvided before it is returned.
        ProvidedChecks.checkProvided(instance)
        return instance
    }

    override fun applySeekInfo(seekInfo: SeekInfo) {}

    /**
     * Before building the ReportingService, this resolves PluginEvents from the container and asks
     * the transport registry for a transport.
     */
    override fun create(container: InstanceContainer): Any {
        container.resolve(PluginEvents::class.java)
        val registryLock = TransportRegistry::class.java
        // The registry class object is the lock. The inner synchronized on the same object
        // re-enters without blocking, because Java monitors are reentrant.
        synchronized(registryLock) {
            // Both required properties are set, so this check never fails.
            val setProperties = (1 or 2).toByte()
            if (setProperties.toInt() != 3) {
                val builder = StringBuilder()
                if ((setProperties.toInt() and 1) == 0) {
                    builder.append(" enableFirelog")
                }
                if ((setProperties.toInt() and 2) == 0) {
                    builder.append(" firelogEventType")
                }
                throw IllegalStateException("Missing required properties:" + builder.toString())
            }
            val config = TransportConfig()
            synchronized(registryLock) {
                // The factory is created lazily, once, while holding the lock, so concurrent
                // callers share a single DefaultTransportFactory.
                if (TransportRegistry.factory == null) {
                    TransportRegistry.factory = DefaultTransportFactory(0)
                }
                TransportRegistry.factory.create(config) as Transport
            }
        }
        return ReportingService(0)
    }

    override fun onMapEvent(event: i_2) {}

    fun isSpannedText(text: CharSequence): Boolean {
        return text is MarkedText
    }

    override fun onIdle() {}

    override fun setRetrieverSource(retriever: MediaMetadataRetriever, any: Any) {
        // The argument must be an AssetFileDescriptor, or the cast throws.
        val assetFileDescriptor = any as AssetFileDescriptor
        // Passing the start offset and length limits reading to the asset's own range within a
        // file descriptor that may hold other data.
        retriever.setDataSource(
            assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length
        )
    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, any: Any) {
        // The same descriptor handling as setRetrieverSource, but for an extractor; setDataSource
        // may throw IOException.
        val assetFileDescriptor = any as AssetFileDescriptor
        extractor.setDataSource(
            assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length
        )
    }

    override fun onFailure(e: Exception) {
        Log.e("OptionalModuleUtils", "Failed to check feature availability", e)
    }

    /**
     * Every id and type gets a fresh DiscardingTrackWriter.
     */
    override fun openTrack(id: Int, type: Int): TrackWriter {
        return DiscardingTrackWriter()
    }

}
