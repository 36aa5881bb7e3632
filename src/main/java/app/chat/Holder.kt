/*
 * Holds one of many unrelated kinds of state in a single class: each constructor assigns its own
 * meaning to the shared fields value, index and extra, and records in kind which constructor ran.
 * Each method reads those fields through casts, so it works only on a holder built by the matching
 * constructor and otherwise fails at a cast. Some methods work as a group over the same state. The
 * session request methods share a SessionState in extra and keep the last sent request in value.
 * The image methods share an ImageView, and start must come before post2. The companion's fromXml
 * builds a kind-9 holder from a color XML resource.
 */
package app.chat

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.LinearGradient
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.SparseArray
import android.util.Xml
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.S_2
import com.google.android.gms.internal.measurement.L1_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.A7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.a7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.n5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.x_2
import com.google.crypto.tink.shaded.protobuf.W_2
import com.urbanairship.android.layout.ui.ModalActivity
import com.urbanairship.push.PushMessage
import data.events.ConnectionInfoBuilder
import java.io.IOException
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class Holder : app.dispatch.ChannelDispatcher, app.extractor.Listener, app.worker.Listener2 {
    /**
     * Set by every constructor and never changed afterwards; toString and toByteArray branch on
     * it, so two holders with the same fields but different kinds format and serialize
     * differently.
     */
    @JvmField
    val kind: Int

    /**
     * Main payload whose type depends on kind, for example an ImageView, a SparseArray, a
     * HandlerThread or a flat key/value array; some methods replace it (array growth, start,
     * release, handleResponse).
     */
    @JvmField
    var value: Any? = null

    /**
     * Integer slot whose role depends on kind: a view id, an HTTP status code, an entry count for
     * the pair arrays, a cursor into a SparseArray, or the next sequence number for session
     * requests.
     */
    @JvmField
    var index: Int = 0

    /**
     * Secondary payload whose type depends on kind, for example a Handler, a PacketBuffer, a
     * SessionState, a Tint or a ColorStateList; methods cast it without checking, so it must hold
     * the type that method expects.
     */
    @JvmField
    var extra: Any? = null

    companion object {
        /** Inflates either a color selector or a gradient from the given XML resource. */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun fromXml(resId: Int, theme: Resources.Theme?, resources: Resources): Holder {
            // Parser events are the standard XmlPullParser codes: 2 is START_TAG and 1 is
            // END_DOCUMENT. The loop skips everything before the root element.
            val xml: XmlResourceParser = resources.getXml(resId)
            val set = Xml.asAttributeSet(xml)
            var next: Int
            do {
                next = xml.next()
            } while (next != 2 && next != 1)
            // Reached END_DOCUMENT first, meaning the resource has no element at all.
            if (next != 2) {
                throw XmlPullParserException("No start tag found")
            }
            val name: String = xml.name
            // A root named selector becomes a holder with no shader, the inflated ColorStateList
            // in extra and its default color in index. Any other root except gradient is rejected.
            if (name != "gradient") {
                if (name != "selector") {
                    throw XmlPullParserException(xml.positionDescription + ": unsupported complex color tag " + name)
                }
                val colorStateList = app.res.ColorStateListInflater.inflate(resources, xml, set, theme)
                return Holder(null, colorStateList, colorStateList.defaultColor)
            }
            val gradientName = xml.name
            if (gradientName != "gradient") {
                throw XmlPullParserException(xml.positionDescription + ": invalid gradient color tag " + gradientName)
            }
            val array = app.res.TypedArrayUtils.obtainAttributes(resources, theme, set, app.attrs.Styleable.GradientColor)
            // Each attribute is taken from the styled array only when the XML literally declares
            // it; otherwise it falls back to 0, so a value supplied only by a style or theme is
            // ignored.
            val startX = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startX") != null) array.getFloat(8, 0.0f) else 0.0f
            val startY = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startY") != null) array.getFloat(9, 0.0f) else 0.0f
            val endX = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endX") != null) array.getFloat(10, 0.0f) else 0.0f
            val endY = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endY") != null) array.getFloat(11, 0.0f) else 0.0f
            val centerX = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerX") != null) array.getFloat(3, 0.0f) else 0.0f
            val centerY = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerY") != null) array.getFloat(4, 0.0f) else 0.0f
            val type = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "type") != null) array.getInt(2, 0) else 0
            val startColor = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "startColor") != null) array.getColor(0, 0) else 0
            val hasCenterColor = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null
            val centerColor = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "centerColor") != null) array.getColor(7, 0) else 0
            val endColor = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "endColor") != null) array.getColor(1, 0) else 0
            val tileMode = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "tileMode") != null) array.getInt(6, 0) else 0
            val gradientRadius = if (xml.getAttributeValue("http://schemas.android.com/apk/res/android", "gradientRadius") != null) array.getFloat(5, 0.0f) else 0.0f
            // The array must be recycled before item parsing, which obtains its own array per
            // item.
            array.recycle()
            // Items count only as direct children of the gradient element, whose children sit one
            // level deeper than it.
            val innerDepth = xml.depth + 1
            val parser: XmlPullParser = xml
            val offsets = ArrayList<Float>(20)
            val colors = ArrayList<Int>(20)
            // Stops at end of document or at the first END_TAG (event 3) shallower than the item
            // level, which is the gradient's own closing tag.
            while (true) {
                val event = parser.next()
                if (event == 1) {
                    break
                }
                val depth = parser.depth
                if (depth < innerDepth && event == 3) {
                    break
                }
                // Each item must carry both color and offset, so the two lists always grow
                // together and stay the same length.
                if (event == 2 && depth <= innerDepth && parser.name == "item") {
                    val itemArray = app.res.TypedArrayUtils.obtainAttributes(resources, theme, set, app.attrs.Styleable.GradientColorItem)
                    val hasColor = itemArray.hasValue(0)
                    val hasOffset = itemArray.hasValue(1)
                    if (!hasColor || !hasOffset) {
                        throw XmlPullParserException(parser.positionDescription + ": <item> tag requires a 'color' attribute and a 'offset' attribute!")
                    }
                    val itemColor = itemArray.getColor(0, 0)
                    val itemOffset = itemArray.getFloat(1, 0.0f)
                    itemArray.recycle()
                    colors.add(itemColor)
                    offsets.add(itemOffset)
                }
            }
            // Explicit items take precedence. The start, center and end colors are used only when
            // there are no items at all.
            var stops: app.shared.ColorStops? = if (colors.size > 0) {
                app.shared.ColorStops(colors, offsets, 19)
            } else {
                null
            }
            if (stops == null) {
                // A center color switches to a three-stop gradient only when the attribute is
                // present, even if its value is 0.
                stops = if (hasCenterColor) {
                    app.shared.ColorStops(startColor, centerColor, endColor)
                } else {
                    app.shared.ColorStops(startColor, endColor)
                }
            }
            val shader: Shader
            // type 1 selects radial, 2 selects sweep and anything else linear. For tileMode, 1 is
            // REPEAT, 2 is MIRROR and any other value is CLAMP. A sweep gradient takes no tile
            // mode.
            if (type != 1) {
                if (type != 2) {
                    val mode = if (tileMode != 1) (if (tileMode != 2) Shader.TileMode.CLAMP else Shader.TileMode.MIRROR) else Shader.TileMode.REPEAT
                    shader = LinearGradient(startX, startY, endX, endY, stops.colors as IntArray, stops.offsets as FloatArray?, mode)
                } else {
                    shader = SweepGradient(centerX, centerY, stops.colors as IntArray, stops.offsets as FloatArray?)
                }
            } else {
                // A radial gradient needs a positive radius; a missing attribute leaves it at 0.0
                // and is rejected here.
                if (gradientRadius <= 0.0f) {
                    throw XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type")
                }
                val mode = if (tileMode != 1) (if (tileMode != 2) Shader.TileMode.CLAMP else Shader.TileMode.MIRROR) else Shader.TileMode.REPEAT
                shader = RadialGradient(centerX, centerY, gradientRadius, stops.colors as IntArray, stops.offsets as FloatArray?, mode)
            }
            // Gradient holders carry the shader in value, null colors and color 0, which is why
            // hasStatefulColor is false for them.
            return Holder(shader, null, 0)
        }
    }

    /**
     * Scans a window after the current read position for a packet near targetTimestamp. Uses the
     * PacketBuffer in extra, the TimeMapper in value and index as an argument to the timestamp
     * parser, all from the kind-8 constructor.
     */
    override fun findPacketPosition(input: app.extractor.DataReader, targetTimestamp: Long): app.extractor.SeekResult {
        val inputPosition: Long = input.position
        // The window is at most 112800 bytes, which is 600 packets of 188 bytes, and is limited by
        // the bytes left in the input.
        val bytesToSearch = Math.min(112800L, input.length - inputPosition).toInt()
        val buffer = extra as app.core.PacketBuffer
        buffer.reset(bytesToSearch)
        input.readFully(buffer.data, 0, bytesToSearch, false)
        val limit: Int = buffer.limit
        var lastPacketEnd: Long = -1L
        var lastPacketStart: Long = -1L
        // This value is the sentinel for "no timestamp", both as returned by the parser and for
        // the state before any timestamp has been found.
        var lastTimestamp: Long = -9223372036854775807L
        while (buffer.bytesLeft() >= 188) {
            val data = buffer.data
            var packetStart = buffer.position
            // Resynchronizes on each pass by skipping to the next byte equal to 71. If none is
            // found, packetStart reaches limit and the loop ends below.
            while (packetStart < limit && data[packetStart] != 71.toByte()) {
                packetStart++
            }
            val packetEnd = packetStart + 188
            if (packetEnd > limit) {
                break
            }
            val timestamp: Long = app.interop.TimestampParser.parseTimestamp(buffer, packetStart, index)
            if (timestamp != -9223372036854775807L) {
                val adjusted = (value as app.core.TimeMapper).adjust(timestamp)
                // Overshoot. If this is the first timestamp in the window, the target lies before
                // the window and the result reports the overshooting time at the window start.
                // Otherwise it returns the last packet that was at or below the target.
                if (adjusted > targetTimestamp) {
                    if (lastTimestamp == -9223372036854775807L) {
                        return app.extractor.SeekResult(-1, adjusted, inputPosition)
                    }
                    return app.extractor.SeekResult(0, -9223372036854775807L, inputPosition + lastPacketStart)
                } else {
                    lastTimestamp = adjusted
                    // A packet within 100000 of the target is close enough to stop. Example:
                    // target 1000000. A packet at 800000 gives 900000, which is not above the
                    // target, so it is remembered. A later packet at 950000 gives 1050000, so its
                    // position is returned.
                    if (100000L + lastTimestamp > targetTimestamp) {
                        return app.extractor.SeekResult(0, -9223372036854775807L, inputPosition + packetStart)
                    }
                    lastPacketStart = packetStart.toLong()
                }
            }
            buffer.setPosition(packetEnd)
            lastPacketEnd = packetEnd.toLong()
        }
        // Every timestamp in the window was too early. The result carries the latest one and
        // points just past the last packet scanned, so the search can continue from there. With no
        // timestamps at all, the result is UNSET.
        if (lastTimestamp != -9223372036854775807L) {
            return app.extractor.SeekResult(-2, lastTimestamp, inputPosition + lastPacketEnd)
        }
        return app.extractor.SeekResult.UNSET
    }

    /**
     * Only acts when start has run. A second call finds value null and does nothing. After
     * release, post2 fails until start is called again.
     */
    override fun release() {
        val thread = value as HandlerThread?
        if (thread != null) {
            thread.quit()
            value = null
            extra = null
        }
    }

    /**
     * Needs the Handler that start puts in extra; the task runs on that thread's looper.
     */
    override fun post2(task: app.worker.Task) {
        (extra as Handler).post(task.runnable)
    }

    /**
     * Merges the updated messages in value into the store, starting at the position that
     * computeInsertPosition derives from index and the cursor's position. Only slots whose message
     * id matches are considered, and a slot is replaced only when some compared field differs.
     */
    override fun mergeUpdates(update: Any?) {
        val messageUpdate = update as MessageUpdate
        val position = (extra as Cursor).position
        val store = messageUpdate.store
        val start = MessageStore.computeInsertPosition(store, index, position)
        for (offset in 0 until (value as ArrayList<*>).size) {
            val message = (value as ArrayList<*>)[offset] as ChatMessage
            val items = store.items
            // Example: start 5 with three messages compares store items 5, 6 and 7. A slot past
            // the end of the store, or with a different id, is left as it is.
            if (items.size > start + offset && (items[start + offset] as ChatMessage).id == message.id) {
                val existing = items[offset + start] as ChatMessage
                val same = message.body == existing.body && message.id == existing.id && message.author == existing.author && message.status == existing.status && message.pinned == existing.pinned && message.extras == existing.extras
                var unchanged = same
                val key = message.key
                val existingKey = existing.key
                // When both messages carry a key, key and version must also match to count as
                // unchanged. Otherwise only the six fields above are compared.
                if (key != null && existingKey != null) {
                    unchanged = same && key == existingKey && message.version == existing.version
                }
                if (!unchanged) {
                    items[offset + start] = message
                }
            }
        }
        // Observers are always called with start and the full batch size, whether or not any slot
        // was replaced.
        val size: Int = (value as ArrayList<*>).size
        val observers = store.observers
        if (!observers.isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            for (observer in observers as ArrayList<S_2>) {
                observer.b(start, size)
            }
        }
    }

    /**
     * Calls fixDrawable on the current drawable, then applies the Tint in extra using the view's
     * current drawable state. With no drawable or no tint, nothing is tinted.
     */
    fun applyTint() {
        val imageView = value as ImageView
        val drawable = imageView.drawable
        if (drawable != null) {
            app.compat.DrawableCompat.fixDrawable(drawable)
        }
        if (drawable != null) {
            val tint = extra as app.http.Tint?
            if (tint != null) {
                app.compat.TintHelper.tintDrawable(drawable, tint, imageView.drawableState)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun buildResult(): app.collect.Result {
        (extra as app.collect.Failure?)?.let { throw it.toException() }
        val result = app.collect.Result.create(index, value as Array<Any?>, this)
        (extra as app.collect.Failure?)?.let { throw it.toException() }
        return result
    }

    /**
     * Returns the value for the greatest key that is not above key, using index as a cursor kept
     * between calls so that nearby lookups move only a few steps. A key below the first key yields
     * the first value.
     */
    fun floorValue(key: Int): Any? {
        // The timeline constructor sets the cursor to -1, so the first lookup starts from slot 0.
        if (index == -1) {
            index = 0
        }
        var values: SparseArray<*>
        // Example with keys 0, 10 and 20 and the cursor at 1: a lookup for 5 steps back to slot 0.
        // A later lookup for 15 steps forward to slot 1 and stops, because 20 is greater than 15.
        while (true) {
            values = value as SparseArray<*>
            if (index <= 0 || key >= values.keyAt(index)) {
                break
            }
            index--
        }
        while (index < values.size() - 1 && key >= values.keyAt(index + 1)) {
            index++
        }
        return values.valueAt(index)
    }

    override fun writePreamble() {
        // Refills the PacketBuffer in extra with the fixed preamble bytes, sized to their length.
        val preamble: ByteArray = app.core.Constants.PREAMBLE
        (extra as app.core.PacketBuffer).resetData(preamble.size, preamble)
    }

    /**
     * Reads the view whose id is in index from the activity in value. Below API 35, where View has
     * no content sensitivity, it returns the fixed value 2 without looking up the view.
     */
    fun getContentSensitivity(): Int {
        return if (Build.VERSION.SDK_INT >= 35) {
            val activity: Activity = value as FragmentActivity
            val viewId: Int = index
            val view = activity.findViewById<View>(viewId)
                ?: throw IllegalArgumentException(W_2.i(viewId, "FlutterView with ID ", "not found"))
            view.getContentSensitivity()
        } else {
            2
        }
    }

    /**
     * Builds a request from the SessionState in extra. Each call uses the current index as its
     * sequence number and then increments it, so successive requests get successive numbers.
     */
    fun buildRequest(method: Int, sessionId: String, headers: Map<String, String>, uri: Uri): app.session.RequestResult {
        val state = extra as app.session.SessionState
        val userAgent: String = state.userAgent
        val cseq = index++
        val request = app.request.SessionRequest(cseq, userAgent, sessionId)
        // Credentials must be non-null whenever an authenticator is set. If authorizing fails, the
        // error goes to the session state and the request is built without an Authorization
        // header.
        if (state.authenticator != null) {
            app.core.Log2.checkNotNull(state.credentials)
            try {
                request.addHeader(
                    "Authorization",
                    state.authenticator.authorize(state.credentials, uri, method)
                )
            } catch (exception: app.core.HttpException) {
                app.session.SessionState.reportError(state, app.errors.V2Error(exception))
            }
        }
        // Caller headers are added after the generated ones.
        for ((key, value) in headers) {
            request.addHeader(key, value)
        }
        val builder = app.session.RequestBuilder(request)
        // The body is always empty.
        return app.session.RequestResult(uri, method, builder, "")
    }

    fun hasStatefulColor(): Boolean {
        // True only for a selector holder whose ColorStateList varies by state. A holder with a
        // shader always returns false.
        if (value as Shader? == null) {
            val colors = extra as ColorStateList?
            if (colors != null && colors.isStateful()) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the image attributes for the ImageView in value. If the view has no drawable yet, it
     * loads one from the resource id in slot 1. It then applies the tint list from slot 2 and the
     * tint mode from slot 3.
     */
    fun applyImageAttributes(set: AttributeSet?, defStyleAttr: Int) {
        val imageView = value as ImageView
        val context: Context = imageView.getContext()
        val attrs = app.appcompat.R_styleable.attrs
        val typedAttrs = app.widget.TypedAttrs.obtain(
            context,
            set,
            attrs,
            defStyleAttr
        )
        app.viewcompat.ImageCompat.saveAttributeData(
            imageView, imageView.getContext(), attrs,
            set, typedAttrs.typedArray as TypedArray, defStyleAttr
        )
        var drawable: Drawable?
        try {
            drawable = imageView.getDrawable()
        } catch (th: Throwable) {
            typedAttrs.recycle()
            throw th
        }
        val typedArray = typedAttrs.typedArray as TypedArray
        try {
            if (drawable == null) {
                val resourceId = typedArray.getResourceId(1, -1)
                if (resourceId != -1) {
                    drawable = L1_2.a(imageView.getContext(), resourceId)
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
            if (drawable != null) {
                app.compat.DrawableCompat.fixDrawable(drawable)
            }
            // Tint values are applied only when declared, so an absent attribute leaves the view's
            // existing tint untouched.
            if (typedArray.hasValue(2)) {
                imageView.setImageTintList(typedAttrs.getColorStateList(2))
            }
            if (typedArray.hasValue(3)) {
                imageView.setImageTintMode(
                    app.compat.DrawableCompat.parseTintMode(
                        typedArray.getInt(3, -1),
                        null
                    )
                )
            }
        } catch (th: Throwable) {
            typedAttrs.recycle()
            throw th
        }
        typedAttrs.recycle()
    }

    @Suppress("UNCHECKED_CAST")
    fun addEntry(key: Any?, entryValue: Any?) {
        val needed = (index + 1) * 2
        // Grows the array only when the new pair does not fit; the new length comes from hashInt
        // on the old length and the required length.
        if (needed > (value as Array<Any?>).size) {
            value = Arrays.copyOf(
                value as Array<Any?>,
                app.core.StringHelper.hashInt((value as Array<Any?>).size, needed)
            )
        }
        // Null keys or values are rejected before the array is written, so a failed call leaves
        // the count unchanged.
        app.collect.Objects2.checkEntryNotNull(key, entryValue)
        (value as Array<Any?>)[index * 2] = key
        (value as Array<Any?>)[index * 2 + 1] = entryValue
        index++
    }

    @Suppress("UNCHECKED_CAST")
    fun addAllEntries(collection: Collection<Map.Entry<Any?, Any?>>) {
        if (collection is Collection<*>) {
            val needed = (collection.size + index) * 2
            if (needed > (value as Array<Any?>).size) {
                value = Arrays.copyOf(
                    value as Array<Any?>,
                    app.core.StringHelper.hashInt((value as Array<Any?>).size, needed)
                )
            }
        }
        for ((key, value) in collection) {
            addEntry(key, value)
        }
    }

    /** Re-sends the last request with a fresh CSeq, copying its custom headers. */
    fun sendHeaders() {
        // Requires a request previously stored by handleResponse.
        app.core.Log2.checkNotNull(value as app.session.RequestResult)
        val multimap = (value as app.session.RequestResult).headers.multimap
        val map = HashMap<String, String>()
        val keys = (multimap.map.keys as app.collect.ValueList).readOnlyIterator()
        while (true) {
            val iterator = keys as app.collect.IndexedIterator
            if (!iterator.hasNext()) {
                break
            }
            val name = iterator.next() as String
            // These four headers are left out because buildRequest produces fresh ones: the
            // sequence number and user agent come from the session state, and Authorization comes
            // from the authenticator. A header with several values keeps only its last value.
            if (!(name == "CSeq" || name == "User-Agent" || name == "Session" || name == "Authorization")) {
                map[name] = app.collect.Objects2.getLast(multimap.get(name)) as String
            }
        }
        val request = value as app.session.RequestResult
        // The copy keeps the stored request's method and URI, takes the current session id, and is
        // sent through handleResponse, which also stores it as the new last request.
        this.handleResponse(
            this.buildRequest(
                request.method,
                (extra as app.session.SessionState).sessionId,
                map,
                request.uri
            )
        )
    }

    /**
     * Sends a built request and registers it as pending under its sequence number. Two pending
     * requests with the same number fail the state check before anything is sent.
     */
    fun handleResponse(request: app.session.RequestResult) {
        val cseqValue: String = request.headers.get("CSeq")!!
        val cseq = Integer.parseInt(cseqValue)
        val state = extra as app.session.SessionState
        app.core.Log2.checkState(state.pendingRequests.get(cseq) == null)
        state.pendingRequests.append(cseq, request)
        val lines: app.collect.MessageLines = app.session.SessionUtils.serializeRequest(request)
        state.sender.send(lines)
        // Stored only after sending, so sendHeaders repeats the most recently sent request.
        value = request
    }

    /**
     * The check throws on devices below API 35. The view must exist, and it is changed and
     * invalidated only when its sensitivity actually differs.
     */
    fun setContentSensitivity(sensitivity: Int) {
        check(Build.VERSION.SDK_INT >= 35) { "isSupported() should be called before attempting to set content sensitivity as it is not supported on this device." }
        val activity: Activity = value as FragmentActivity
        val viewId: Int = index
        val view = activity.findViewById<View>(viewId)
            ?: throw IllegalArgumentException(W_2.i(viewId, "FlutterView with ID ", "not found"))
        if (view.getContentSensitivity() == sensitivity) {
            return
        }
        view.setContentSensitivity(sensitivity)
        view.invalidate()
    }

    /**
     * index is used as the thread priority. The Handler is bound to the new thread's looper, and
     * post2 depends on it.
     */
    override fun start() {
        val thread = HandlerThread("Sqflite", index)
        value = thread
        thread.start()
        extra = Handler((value as HandlerThread).looper)
    }

    /**
     * A resId of 0 clears the image. In both cases the tint is reapplied afterwards, so a new
     * drawable picks up the stored tint.
     */
    fun setImageResource(resId: Int) {
        val imageView = value as ImageView
        if (resId != 0) {
            val drawable = L1_2.a(imageView.getContext(), resId)
            if (drawable != null) {
                app.compat.DrawableCompat.fixDrawable(drawable)
            }
            imageView.setImageDrawable(drawable)
        } else {
            imageView.setImageDrawable(null)
        }
        applyTint()
    }

    override fun toString(): String {
        // Only kinds 11, 10 and 22 have a custom format. Kind 11 gives a status line such as
        // "HTTP/1.1 404 Not Found", printing 1.0 only for that exact protocol.
        return when (kind) {
            11 -> {
                val builder = StringBuilder()
                if (value === app.http.Protocol.HTTP_1_0) {
                    builder.append("HTTP/1.0")
                } else {
                    builder.append("HTTP/1.1")
                }
                builder.append(' ').append(index).append(' ').append(extra as String).toString()
            }
            22 -> {
                "ActionArguments { situation: $index, value: $value, metadata: $extra }"
            }
            10 -> {
                app.base.StringBuilders.appendAndBuild(
                    StringBuilder("NotificationInfo{alert=")
                        .append((value as PushMessage).c.get("com.urbanairship.push.ALERT") as String?)
                        .append(", notificationId=").append(index).append(", notificationTag='"),
                    extra as String?,
                    "'}"
                )
            }
            else -> {
                super.toString()
            }
        }
    }

    fun split(sequence: CharSequence): List<String> {
        // Uses the Delimiter in extra; the result cannot be modified.
        val iterator = app.text.StringSplitter(this, sequence, (extra as app.strings.Delimiter).matcher as app.text.CharFilter)
        val list = ArrayList<String>()
        while (iterator.hasNext()) {
            list.add(iterator.next() as String)
        }
        return Collections.unmodifiableList(list)
    }

    @Suppress("UNCHECKED_CAST")
    fun addValue(name: String, tag: app.client.ClientTag) {
        val count = index + 1
        val entries = value as Array<Any?>
        val length = entries.size
        var needed = count + count
        if (needed > length) {
            // A negative required length means the int overflowed.
            if (needed < 0) {
                throw AssertionError("cannot store more than MAX_VALUE elements")
            }
            var newCapacity = length + (length shr 1) + 1
            if (newCapacity < needed) {
                val highestOneBit = Integer.highestOneBit(needed - 1)
                newCapacity = highestOneBit + highestOneBit
            }
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE
            }
            value = Arrays.copyOf(entries, newCapacity)
        }
        val updated = value as Array<Any?>
        updated[index * 2] = name
        (value as Array<Any?>)[index * 2 + 1] = tag
        index++
    }

    /**
     * Both branches clear the two flags on the shared state in extra, attach a filter built from
     * it, and encode value with freshly copied encoder maps. Kind 7 expects a
     * ConnectionInfoBuilder in value; every other kind goes to the branch that expects a
     * ChannelFactory.
     */
    fun toByteArray(): ByteArray {
        return when (kind) {
            7 -> {
                (extra as app.logstate.Holder2).enabled = false
                (extra as app.logstate.Holder2).pending = false
                val filter: app.data.events.LogFilter = app.data.events.LogFilter(extra as app.logstate.Holder2)
                val builder: ConnectionInfoBuilder = (value as ConnectionInfoBuilder)
                builder.filter = filter
                try {
                    app.data.events.LogCore.initialize()
                    val core: app.data.events.LogCore = app.data.events.LogCore.INSTANCE
                    return try {
                        val serializer: app.data.events.LogSerializer = app.data.events.LogSerializer(builder)
                        val config: app.data.config.LogConfig = app.data.config.LogConfig(9)
                        core.configure(config)
                        app.data.encoding.LogBuilder(
                            10,
                            HashMap(config.objectEncoders as HashMap<*, *>),
                            HashMap(config.valueEncoders as HashMap<*, *>),
                            config.fallbackEncoder as app.data.events.Extra,
                            false
                        ).encode(serializer)
                    } catch (e: UnsupportedEncodingException) {
                        throw UnsupportedOperationException(
                            "Failed to covert logging to UTF-8 byte array",
                            e
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    throw UnsupportedOperationException(
                        "Failed to covert logging to UTF-8 byte array",
                        e
                    )
                }
            }
            else -> {
                (extra as app.logstate.Holder2).enabled = false
                (extra as app.logstate.Holder2).pending = false
                val filter: a7_2 = a7_2(extra as app.logstate.Holder2)
                val factory: app.core.data.ChannelFactory = (value as app.core.data.ChannelFactory)
                factory.filter = filter
                try {
                    A7_2.e()
                    val core = A7_2.d
                    return try {
                        val serializer = n5_2(factory)
                        val config = x_2()
                        core.c(config)
                        x_2(
                            HashMap(config.b),
                            HashMap(config.c),
                            config.d
                        ).a(serializer)
                    } catch (e: UnsupportedEncodingException) {
                        throw UnsupportedOperationException(
                            "Failed to covert logging to UTF-8 byte array",
                            e
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    throw UnsupportedOperationException(
                        "Failed to covert logging to UTF-8 byte array",
                        e
                    )
                }
            }
        }

    }

    /** Encodes the log entry; a mode of 0 writes JSON, anything else uses the binary encoder. */
    fun serialize(mode: Int): ByteArray {
        (extra as app.logstate.Holder2).enabled = 1 == (mode xor 1)
        (extra as app.logstate.Holder2).pending = false
        val filter: app.interop.LogFilter3 = app.interop.LogFilter3(extra as app.logstate.Holder2)
        val holder: app.holders.Holder3 = (value as app.holders.Holder3)
        holder.filter = filter
        try {
            app.interop.LogCore3.initialize()
            val core: app.interop.LogCore3 = app.interop.LogCore3.INSTANCE
            try {
                if (mode != 0) {
                    val binarySerializer = app.interop.LogSerializer3(holder)
                    val builder = app.interop.LogBuilder3()
                    core.configure(builder)
                    return app.interop.LogBuilder3(
                        HashMap(builder.objectEncoders),
                        HashMap(builder.valueEncoders),
                        builder.fallbackEncoder
                    ).encode(binarySerializer)
                }

                val serializer: app.interop.LogSerializer3 = app.interop.LogSerializer3(holder)
                val config: app.json.LogConfig3 = app.json.LogConfig3()
                core.configureJson(config)
                // In the JSON path, null values are skipped.
                config.ignoreNullValues = true
                val writer: StringWriter = StringWriter()
                // An IOException during writing is swallowed, and whatever was written so far is
                // returned as UTF-8 bytes.
                try {
                    val jsonWriter: app.json.LogWriter = app.json.LogWriter(
                        writer,
                        config.objectEncoders,
                        config.valueEncoders,
                        config.fallbackEncoder,
                        config.ignoreNullValues
                    )
                    jsonWriter.write(serializer)
                    jsonWriter.finish()
                    jsonWriter.jsonOutput.flush()
                } catch (unused: IOException) {
                }
                return writer.toString().toByteArray(Charset.forName("utf-8"))
            } catch (e: UnsupportedEncodingException) {
                throw UnsupportedOperationException(
                    "Failed to covert logging to UTF-8 byte array",
                    e
                )
            }
        } catch (e: UnsupportedEncodingException) {
            throw UnsupportedOperationException(
                "Failed to covert logging to UTF-8 byte array",
                e
            )
        }
    }

    /**
     * Sets only kind; value, extra and index keep their defaults.
     */
    constructor(tag: Char, kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, tag: Byte) {
        this.kind = kind
        // Kind 24 wraps a compact map in a synchronized view. Every other kind gets an empty
        // 8-slot pair array, room for four entries before addEntry grows it.
        when (kind) {
            24 -> {
                value = Collections.synchronizedMap(app.maps.CompactMap<Any?, Any?>(0))
                index = 0
            }
            else -> {
                value = arrayOfNulls<Any>(8)
                index = 0
            }
        }
    }

    constructor(value: Any?, index: Int, extra: String?, kind: Int) {
        this.kind = kind
        this.value = value
        this.index = index
        this.extra = extra
    }

    constructor(factory: app.core.data.ChannelFactory, index: Int) {
        kind = 20
        extra = app.logstate.Holder2()
        value = factory
        A7_2.e()
        this.index = index
    }

    constructor(holder: app.holders.Holder3, index: Int) {
        kind = 4
        extra = app.logstate.Holder2()
        value = holder
        app.interop.LogCore3.initialize()
        this.index = index
    }

    constructor(builder: ConnectionInfoBuilder, index: Int) {
        kind = 7
        extra = app.logstate.Holder2()
        value = builder
        app.data.events.LogCore.initialize()
        this.index = index
    }

    constructor(activity: ModalActivity) {
        kind = 26
        // Takes the first child of the content FrameLayout and registers a global layout listener
        // on it. The child's layout params must be FrameLayout params, or the cast fails.
        val childAt: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
        value = childAt
        childAt.viewTreeObserver.addOnGlobalLayoutListener(app.layout.LayoutListener(this))
        val layoutParams = childAt.layoutParams
        extra = layoutParams as FrameLayout.LayoutParams
    }

    constructor(protocol: app.http.Protocol, code: Int, message: String) {
        kind = 11
        value = protocol
        index = code
        extra = message
    }

    /**
     * Registers this holder as the channel's handler, so the channel's calls reach the content
     * sensitivity methods for the view id in index.
     */
    constructor(viewId: Int, activity: FragmentActivity, channel: app.flutter.SensitivityChannel) {
        kind = 1
        value = activity
        index = viewId
        extra = channel
        channel.handler = this
    }

    constructor(status: Int, headers: app.session.RequestBuilder, body: String?) {
        kind = 15
        index = status
        value = headers
        extra = body
    }

    constructor(name: String?, index: Int) {
        kind = 6
        extra = app.permission.PermissionAsk.askWithoutExplanation
        value = name
        this.index = index
    }

    constructor(imageView: ImageView) {
        kind = 25
        index = 0
        value = imageView
    }

    /**
     * A fresh SparseArray with the cursor at -1 serves floorValue.
     */
    constructor(timeline: app.timeline.Timeline) {
        kind = 18
        value = SparseArray<Any?>()
        extra = timeline
        index = -1
    }

    constructor(shader: Shader?, colors: ColorStateList?, color: Int) {
        kind = 9
        value = shader
        extra = colors
        index = color
    }

    constructor(situation: Int, actionValue: app.actions.ActionValue?, metadata: Bundle) {
        kind = 22
        index = situation
        // A null value is replaced by an empty ActionValue, and the Bundle is copied so later
        // changes to the caller's Bundle do not show here.
        value = actionValue ?: app.actions.ActionValue()
        extra = Bundle(metadata)
    }

    /**
     * Provides the PacketBuffer that writePreamble and findPacketPosition fill.
     */
    constructor(index: Int, mapper: app.core.TimeMapper) {
        kind = 8
        this.index = index
        value = mapper
        extra = app.core.PacketBuffer()
    }

    /**
     * Validates before copying. The arrays must be equal in length and non-empty, and start points
     * must strictly increase; for example, 0, 0.5, 0.5 is rejected. Both arrays are copied, so
     * later changes by the caller do not affect this holder.
     */
    constructor(colors: IntArray, startPoints: FloatArray, index: Int) {
        kind = 13
        if (colors.size != startPoints.size) {
            throw IllegalArgumentException("colors and startPoints should be same length")
        }
        if (colors.size == 0) {
            throw IllegalArgumentException("No colors have been defined")
        }
        for (position in 1 until startPoints.size) {
            if (startPoints[position] <= startPoints[position - 1]) {
                throw IllegalArgumentException("startPoints should be in increasing order")
            }
        }
        this.index = index
        val colorsCopy = IntArray(colors.size)
        value = colorsCopy
        val startPointsCopy = FloatArray(startPoints.size)
        extra = startPointsCopy
        System.arraycopy(colors, 0, colorsCopy, 0, colors.size)
        System.arraycopy(startPoints, 0, startPointsCopy, 0, startPoints.size)
    }

    constructor(queue: app.tasks.TaskQueue) {
        kind = 5
        val container = app.base.Container()
        container.state = app.state.Counter(2)
        extra = container
        value = queue
        index = 1
    }

    /**
     * The Delimiter in extra is what split uses to cut the input.
     */
    constructor(delimiter: app.strings.Delimiter) {
        kind = 16
        extra = delimiter
        value = app.text.NoneFilter.INSTANCE
        index = Integer.MAX_VALUE
    }

    /**
     * Feeds mergeUpdates: the cursor position and index together give the insert position for the
     * messages in value.
     */
    constructor(cursor: Cursor, messages: ArrayList<*>, index: Int) {
        kind = 0
        extra = cursor
        value = messages
        this.index = index
    }

    /**
     * Only extra is set, so sendHeaders works only after handleResponse has stored a request.
     */
    constructor(state: app.session.SessionState) {
        kind = 14
        extra = state
    }

    constructor(
        index: Int,
        kind: Int
    ) {
        this.kind = kind
        // Kind 19 just stores the number. Every other kind treats it as an expected entry count
        // and allocates twice that many slots, with the count starting at 0.
        when (kind) {
            19 -> {
                this.index = index
            }
            else -> {
                value = arrayOfNulls<Any>(index * 2)
                this.index = 0
            }
        }
    }

    constructor(options: app.client.ClientOptions) {
        kind = 21
        // The debouncer is created with 150 and a callback bound to this holder.
        extra = app.debounce.Debouncer.create(150, app.callbacks.DebounceCallback(this))
        value = options
    }
}
