package app.crash

import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import app.cache.CleanupCallback
import app.support.NullChecks
import callbacks.ValueCallback
import camera.bridge.PigeonRegistrar
import cleaner.CleanupReference
import cleaner.ComponentSettings
import cleaner.ReferenceCleaner
import cleaner.SharedComponent
import clock.ClockOffset
import com.android.volley.toolbox.HttpResponse
import com.android.volley.toolbox.e_2
import components.ComponentLookup
import components.InstanceFactory
import crypto.EngineFactory
import crypto.EngineSource
import factories.InstanceCreator
import features.FeatureComponent
import features.FeatureOptions
import http.HttpHeader
import http.VolleyRequest
import inject.InstanceSource
import input.BatchEditConnection
import instrumentation.ClickTracker
import loading.LoadTask
import messaging.MessageChannelHost
import pigeon.PigeonLongCallback
import providers.ValueProvider
import singletons.DefaultInstance
import tasks.RunnableTask
import textspans.MarkedSpan
import timing.TimeMapper
import java.io.DataOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider

// type selects what create builds
class HttpHelper(val type: Int) : InstanceFactory, LoadTask, TimeMapper, EngineFactory, ValueCallback,
    InstanceSource, InstanceCreator, ValueProvider, EngineSource {

    /**
     * Each secondary constructor only picks a type; its arguments are not kept.
     */
    constructor(nativeGenerator: NativeGenerator, composeGenerator: ComposeGenerator) : this(1)

    constructor(channel: MessageChannelHost?) : this(10)

    constructor(pigeonRegistrar: PigeonRegistrar) : this(9)

    // loads the clock offset once; later calls return early
    override fun load() {
        // loaderLock allows one loader at a time, while valueLock guards only the flag and value
        // reads, so readers are not blocked during loadOffset.
        synchronized(ClockOffset.loaderLock) {
            val valueLock = ClockOffset.valueLock
            synchronized(valueLock) {
                if (ClockOffset.isInitialized) {
                    return
                }
            }
            // The offset is computed outside valueLock; a second caller waiting on loaderLock then
            // sees isInitialized and returns without reloading.
            val offset = ClockOffset.loadOffset()
            synchronized(valueLock) {
                SystemClock.elapsedRealtime()
                ClockOffset.offsetMs = offset
                ClockOffset.isInitialized = true
            }
        }
    }

    override fun convert(value: Long): Long {
        return value
    }

    override fun cancel() {}

    override fun accept(value: Any?) {}

    @Throws(NoSuchAlgorithmException::class)
    override fun createDigest(algorithm: String?, provider: Provider?): Any {
        // Without a provider, the default provider lookup picks the implementation; an unknown
        // algorithm throws NoSuchAlgorithmException either way.
        if (provider == null) {
            return MessageDigest.getInstance(algorithm)
        }
        return MessageDigest.getInstance(algorithm, provider)
    }

    override fun newInstance(): Any {
        return PigeonLongCallback()
    }

    override fun get(): Any? {
        val instance = DefaultInstance.getInstance()
        NullChecks.checkNotNull(instance)
        return instance
    }

    override fun create(container: ComponentLookup): Any {
        // Type 0 builds the cleaner; every other type, including the constructor values 1, 9 and
        // 10, builds a FeatureComponent from the container.
        when (type) {
            0 -> {
                val cleaner = ReferenceCleaner()
                val action = CleanupCallback(1)
                val queue = cleaner.queue
                val references = cleaner.references
                references.add(CleanupReference(cleaner, queue, references, action))
                val task = RunnableTask(18, queue, references)
                val thread = Thread(task, "MlKitCleaner")
                // Daemon, so the cleaner thread never keeps the process alive on exit.
                thread.isDaemon = true
                thread.start()
                return cleaner
            }

            else -> {
                val options = container.resolve(FeatureOptions::class.java) as FeatureOptions
                val shared = container.resolve(SharedComponent::class.java) as SharedComponent
                val settings = container.resolve(ComponentSettings::class.java) as ComponentSettings
                return FeatureComponent(options, shared, settings)
            }
        }
    }

    @Throws(
        IOException::class
    )
    fun performRequest(request: VolleyRequest, additionalHeaders: MutableMap<String?, String?>): HttpResponse {
        val url = request.getUrl()
        val map: MutableMap<String?, String?> = HashMap<String?, String?>()
        // Request headers are added after additionalHeaders, so on a duplicate name the request's
        // value wins.
        map.putAll(additionalHeaders)
        map.putAll(request.getHeaders())
        val parsedUrl = URL(url)
        val connection = parsedUrl.openConnection()
        ClickTracker.instrument(connection)
        val urlConnection = connection as HttpURLConnection
        // Copies the process-wide redirect default onto this connection.
        urlConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects())
        val timeoutMs = request.getTimeoutMs()
        urlConnection.setConnectTimeout(timeoutMs)
        urlConnection.setReadTimeout(timeoutMs)
        var useCaches = false
        urlConnection.setUseCaches(false)
        urlConnection.setDoInput(true)

        // the protocol is compared but not acted on
        "https" == parsedUrl.getProtocol()

        val response = try {
            // copy all headers onto the connection
            for (headerName in map.keys) {
                urlConnection.setRequestProperty(headerName, map[headerName])
            }
            // Headers are applied first so writeBody can see a caller-supplied Content-Type and
            // leave it alone.
            setConnectionParametersForRequest(urlConnection, request)
            // Initialize HttpResponse with data from the HttpURLConnection.
            val responseCode = ClickTracker.getResponseCode(urlConnection)
            if (responseCode == -1) {
                // -1 is returned by getResponseCode() if the response code could not be retrieved.
                // Signal to the caller that something was wrong with the connection.
                throw IOException("Could not retrieve response code from HttpUrlConnection.")
            }
            // HEAD (4), 1xx, 204 and 304 responses carry no body; every other code returns the
            // body stream here and skips the disconnect below, so the caller can still read it.
            if (request.getMethod() != 4 && (100 > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304) {
                useCaches = true
                return HttpResponse(
                    responseCode,
                    toHeaderList(ClickTracker.getHeaderFields(urlConnection)),
                    ClickTracker.getContentLength(urlConnection),
                    e_2(urlConnection)
                )
            }
            // Bodiless responses get length -1 and a null stream, and the connection is
            // disconnected right after.
            HttpResponse(responseCode, toHeaderList(ClickTracker.getHeaderFields(urlConnection)), -1, null)
        } catch (e: Throwable) {
            // Only disconnect the connection if we didn't return the stream for the response. This way
            // we can return a response to the caller without having the connection disconnected.
            if (!useCaches) urlConnection.disconnect()
            throw e
        }
        urlConnection.disconnect()
        return response
    }

    companion object {
        @JvmStatic
        @Throws(
            IOException::class
        )
        fun setConnectionParametersForRequest(connection: HttpURLConnection, request: VolleyRequest) {
            when (request.getMethod()) {
                -1 -> {
                    // -1 sends POST only when a post body exists; otherwise no method is set and
                    // the connection keeps its GET default.
                    val postBody: ByteArray? = request.getPostBody()
                    if (postBody != null) {
                        connection.setRequestMethod("POST")
                        writeBody(connection, request, postBody)
                    }
                }

                0 -> connection.setRequestMethod("GET")
                1 -> {
                    connection.setRequestMethod("POST")
                    val body: ByteArray? = request.getBody()
                    if (body != null) {
                        writeBody(connection, request, body)
                    }
                }

                2 -> {
                    connection.setRequestMethod("PUT")
                    val mpb: ByteArray? = request.getBody()
                    if (mpb != null) {
                        writeBody(connection, request, mpb)
                    }
                }

                3 -> connection.setRequestMethod("DELETE")
                4 -> connection.setRequestMethod("HEAD")
                5 -> connection.setRequestMethod("OPTIONS")
                6 -> connection.setRequestMethod("TRACE")
                7 -> {
                    connection.setRequestMethod("PATCH")
                    val pb: ByteArray? = request.getBody()
                    if (pb != null) writeBody(connection, request, pb)


                }

                else -> throw IllegalStateException("Unknown method type.")
            }
        }

        @JvmStatic
        @Throws(
            IOException::class
        )
        fun writeBody(connection: HttpURLConnection, request: VolleyRequest, data: ByteArray) {
            // Output must be enabled before the output stream is requested.
            connection.setDoOutput(true)
            // A Content-Type already set from the request headers takes precedence over the body
            // content type.
            if (!connection.getRequestProperties().containsKey("Content-Type")) {
                connection.setRequestProperty("Content-Type", request.getBodyContentType())
            }
            val out: OutputStream = DataOutputStream(ClickTracker.getOutputStream(connection))
            out.write(data)
            out.close()
        }

        @JvmStatic
        fun toHeaderList(headers: Map<String?, List<String>>): ArrayList<HttpHeader> {
            val result: ArrayList<HttpHeader> = ArrayList<HttpHeader>(headers.size)

            for (header in headers.entries) {
                // The null key holds the HTTP status line, not a header, so it is dropped. A name
                // with two values, such as two Set-Cookie lines, yields two entries.
                if (header.key != null) {
                    for (second in header.value) result.add(HttpHeader(header.key as String, second))
                }
            }
            return result
        }

        /**
         * @param keyListener           connection that wraps the deletion in a batch edit
         * @param editable              editable
         * @param keyCode               length to delete before the cursor
         * @param event                 length to delete after the cursor
         * @param isForwardDelete       whether the lengths are counted in code points
         * @return true if a span is handled (deleted)
         */
        @JvmStatic
        fun deleteSpanRange(
            keyListener: BatchEditConnection?,
            editable: Editable?,
            keyCode: Int,
            event: Int,
            isForwardDelete: Boolean
        ): Boolean {
            // A null editable or a negative length is rejected before the selection is read.
            if (editable == null || keyCode < 0 || event < 0) return false

            var selStart = Selection.getSelectionStart(editable)
            var selEnd = Selection.getSelectionEnd(editable)

            // only a valid, collapsed selection is handled
            if (selStart == -1 || selEnd == -1 || selStart != selEnd) return false

            var charCount: Int
            // Code-point walk: in "a😀b" with the cursor at 3, keyCode 1 steps back over both
            // surrogate chars of the emoji, giving selStart 1.
            if (isForwardDelete) {
                // walk back keyCode code points from the cursor
                var countToBreak = Math.max(keyCode, 0)
                val helperEndLength = editable.length
                var consecutiveSurrogates = 0
                if (selStart < 0 || helperEndLength < selStart || countToBreak < 0) {
                    selStart = -1
                } else {
                    while (countToBreak != 0) {
                        --selStart
                        if (selStart < 0) {
                            // a low surrogate left without its high surrogate is an error
                            selStart = if (consecutiveSurrogates != 0) -1 else 0
                            break
                        }
                        val previous: Char = editable[selStart]
                        if (consecutiveSurrogates != 0) {
                            if (!Character.isHighSurrogate(previous)) {
                                // low surrogate not preceded by a high surrogate
                                selStart = -1
                                break
                            }
                            // completed a surrogate pair, so count it
                            --countToBreak
                            consecutiveSurrogates = 0
                        } else if (!Character.isSurrogate(previous)) {
                            // found a non surrogate character, so add to count
                            --countToBreak
                        } else if (Character.isHighSurrogate(previous)) {
                            // found high surrogate without its low surrogate
                            selStart = -1
                            break
                        } else {
                            // low surrogate, so don't count it yet
                            consecutiveSurrogates = 1
                        }
                    }
                }

                // walk forward event code points from the cursor
                countToBreak = Math.max(event, 0)
                // Walks forward from selEnd; equal to selStart here because only a collapsed
                // selection gets this far.
                var startCheckPos = selEnd
                val startCheckLength = editable.length
                consecutiveSurrogates = 0
                if (startCheckPos < 0 || startCheckLength < startCheckPos || countToBreak < 0) {
                    charCount = -1
                } else {
                    while (true) {
                        if (countToBreak == 0) {
                            charCount = startCheckPos
                            break
                        }
                        if (startCheckPos >= startCheckLength) {
                            // a high surrogate left without its low surrogate is an error
                            charCount = if (consecutiveSurrogates != 0) -1 else startCheckLength
                            break
                        }
                        val next: Char = editable[startCheckPos]
                        if (consecutiveSurrogates != 0) {
                            if (!Character.isLowSurrogate(next)) {
                                // high surrogate not followed by a low surrogate
                                charCount = -1
                                break
                            }
                            // completed a surrogate pair, so count it
                            --countToBreak
                            ++startCheckPos
                            consecutiveSurrogates = 0
                        } else if (!Character.isSurrogate(next)) {
                            // found a non surrogate character, so add to count
                            --countToBreak
                            ++startCheckPos
                        } else if (Character.isLowSurrogate(next)) {
                            // found low surrogate without its high surrogate
                            charCount = -1
                            break
                        } else {
                            // A high surrogate waits for its low surrogate before the code point
                            // is counted.
                            ++startCheckPos
                            consecutiveSurrogates = 1
                        }
                    }
                }

                // bail out since there were errors walking to the break position
                if (selStart == -1 || charCount == -1)
                    return false
            } else {
                // we know what the start and end of the selection should be
                selStart = Math.max(selStart - keyCode, 0)
                charCount = Math.min(selEnd + event, editable.length)
            }


            // get the list of spans within the text range
            val spans: Array<MarkedSpan>? =
                editable.getSpans(selStart, charCount, MarkedSpan::class.java)


            // find the minimum and maximum start/end positions
            if (spans != null && spans.isNotEmpty()) {
                // The range widens to cover every MarkedSpan it touches, so a span is removed
                // whole, never in part.
                for (visibleSpan: MarkedSpan in spans) {
                    val spanStart = editable.getSpanStart(visibleSpan)
                    val spanEnd = editable.getSpanEnd(visibleSpan)
                    selStart = Math.min(spanStart, selStart)
                    charCount = Math.max(spanEnd, charCount)
                }

                // preload the start and end with valid ranges
                selStart = Math.max(selStart, 0)
                charCount = Math.min(charCount, editable.length)

                // keyListener must be non-null whenever a span is found; the delete runs inside
                // one batch edit.
                keyListener!!.beginBatchEdit()
                editable.delete(selStart, charCount)
                keyListener.endBatchEdit()

                return true
            } else {
                return false
            }
        }
    }
}
