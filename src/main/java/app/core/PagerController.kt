/*
 * Reuses one untyped target and one boolean flag for many unrelated jobs, and the constructor that
 * ran decides which: a pager progress view with a built-once latch, a string builder with a
 * first-item marker, toolbar menu callbacks with a reentrancy guard, a sparse index set with a
 * built marker, a synchronized list of futures, a direction algorithm with a default, a display
 * host for request bundles, or a pending key event with a one-shot marker. Each method casts
 * target to the type it needs, so a call that does not match the construction throws
 * ClassCastException. Flag is the only other shared state.
 */
package app.core

import adapters.FunctionAdapter
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseBooleanArray
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import camera.CameraInfo
import capture.CombinedCaptureCallback
import checks.Guards
import com.google.android.gms.internal.measurement.P1_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.H5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.I5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.i5_2
import common.ExecutorProvider
import config.IndicatorProperties
import descriptors.Descriptor
import dispatch.KeyDispatcher
import display.DisplayContexts
import display.DisplayHost
import display.DisplayState
import flows.ValueFlow
import futures.Completer
import futureutils.FutureChains
import futureutils.ImmediateResults
import helpers.Strings
import indicator.PagerProgressView
import indicator.SizingSwitch
import indices.IndexSource
import indices.IndexVisitor
import json.JsonData
import json.JsonRecord
import keys.PendingKeyEvent
import launch.RequestCallback
import launch.RequestLauncher
import menu.MenuCallback
import menu.MenuModel
import monitor.ListenerCleanup
import monitor.RequestListener
import options.OptionsBuilder
import paging.IndicatorListener
import paging.PagerState
import permissions.PermissionResultReceiver
import presenters.Presenter
import progress.ContiguousAnimator
import progress.DisjointAnimator
import progress.FillDrawable
import progress.IndicatorSpec
import progress.LinearPainter
import progress.LoopingDrawable
import progress.SegmentIndicator
import prompts.PermissionPrompt
import requests.WebRequestConfig
import settings.SettingsBuilder
import shared.DetectorConfig
import shared.DetectorSettings
import shared.OutlineType
import shared.PresenterFactory
import styling.ColorSource
import styling.IndicatorVisibility
import styling.SegmentSizing
import tasks.CancellableTask
import text.DirectionAlgorithm
import toolbar.ToolbarMenuCallbacks
import web.RequestInterceptor
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.LinkedList
import java.util.Objects

class PagerController : IndexVisitor, RequestLauncher, MenuCallback, PresenterFactory, IndicatorListener {
    /**
     * Runtime type must match whichever method is called; it is set only by the constructors.
     */
    @JvmField
    var target: Any? = null
    /**
     * Latch, marker or setting depending on the construction; several methods both read and write
     * it.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * The third parameter is not stored.
     */
    constructor(uri: Uri?, imageGrantAllowed: Boolean, ignored: Boolean) {
        target = uri
        flag = imageGrantAllowed
    }

    constructor(target: Any?) {
        this.target = target
    }

    constructor(target: Any?, flag: Boolean) {
        this.flag = flag
        this.target = target
    }

    constructor(flag: Boolean, settings: DetectorSettings?) {
        this.flag = flag
        target = settings
    }

    /**
     * Mode 3 leaves target null; every other mode starts an empty SparseBooleanArray, which
     * addIndex fills and build wraps.
     */
    constructor(mode: Int) {
        when (mode) {
            3 -> {
                flag = false
                target = null
            }
            else -> target = SparseBooleanArray()
        }
    }

    /**
     * The list is read by cancelAll and collectFutures and filled by wrapCallback, which runs only
     * when this flag is true.
     */
    constructor(shouldCacheRequest: Boolean) {
        target = Collections.synchronizedList(ArrayList<Any?>())
        flag = shouldCacheRequest
    }

    /**
     * The algorithm is stored as target through the single-argument constructor, and the flag is
     * the answer isRtl gives when the text does not decide.
     */
    constructor(algorithm: DirectionAlgorithm?, flag: Boolean) : this(algorithm as Any?) {
        this.flag = flag
    }

    constructor()

    override fun setVisible(z: Boolean) {
        // 0 is View.VISIBLE and 8 is View.GONE.
        val visibility = if (z) 0 else 8
        (target as PagerProgressView).visibility = visibility
    }

    /**
     * Only the first call builds the segments, one SegmentIndicator per page; every call then sets
     * the segment at index to progress, fills earlier ones to 100 and empties later ones.
     */
    fun updateProgress(count: Int, index: Int, progress: Int, durations: List<Int?>, announce: Boolean) {
        val ctx = target as PagerProgressView
        // The latch is set before the style check, so a null style means no segments are ever
        // built and the update part finds an empty list.
        if (!flag) {
            flag = true
            val style = ctx.model
            val properties = style.properties as IndicatorProperties
            val shapeAppearance = properties.style
            if (shapeAppearance != null) {
                // Half of shapeAppearance.value, passed through I5_2.a, becomes each inner margin,
                // so neighbouring segments end up twice that far apart.
                val dimensionPixelSize = I5_2.a(
                    ctx.context,
                    shapeAppearance.value / 2
                ).toInt()
                var i = 0
                while (i < count) {
                    val progressIndicator =
                        SegmentIndicator(ctx.context, null, 2130969329, 2131952913)
                    val spec = progressIndicator.spec as IndicatorSpec
                    val progressIndeterminateDrawable = LinearPainter(spec)
                    progressIndeterminateDrawable.animationScale = 300.0f
                    val context = progressIndicator.context
                    progressIndicator.setIndeterminateDrawable(
                        LoopingDrawable(
                            context,
                            spec,
                            progressIndeterminateDrawable,
                            if (spec.animationType == 0) ContiguousAnimator(spec) else DisjointAnimator(context, spec)
                        )
                    )
                    val progressDrawable = FillDrawable(progressIndicator.context, spec, progressIndeterminateDrawable)
                    progressIndicator.setProgressDrawable(progressDrawable)
                    // Ids are kept per index in the model's viewIds map, so any build that shares
                    // this model gives the same index the same id.
                    @Suppress("UNCHECKED_CAST")
                    val ids = style.viewIds as HashMap<Int, Any?>
                    var id = ids[i]
                    if (id == null) {
                        id = View.generateViewId()
                        ids[i] = id
                    }
                    progressIndicator.setId((id as Number).toInt())
                    progressIndicator.setMax(100)
                    // A one-element color array, resolved from shapeAppearance.color.
                    val trackColor = (0 until 1).map { _ ->
                        (shapeAppearance.color as ColorSource).resolve(progressIndicator.context)
                    }.toIntArray()
                    progressIndicator.setIndicatorColor(*trackColor)
                    progressIndicator.setTrackColor((shapeAppearance.extra as ColorSource).resolve(progressIndicator.context))
                    progressIndicator.setIndicatorDirection(2)
                    progressIndicator.setIndeterminate(false)
                    progressIndicator.setFocusable(false)
                    progressIndicator.setFocusableInTouchMode(false)
                    progressIndicator.setImportantForAccessibility(2)
                    // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height; the weight set
                    // below then shares out the row width.
                    val params = LinearLayout.LayoutParams(-2, -1)
                    // The outer edges get no margin: the first segment has none at its start and
                    // the last none at its end.
                    params.setMarginStart(if (i == 0) 0 else dimensionPixelSize)
                    params.setMarginEnd(if (i == count - 1) 0 else dimensionPixelSize)
                    val isSignificant = shapeAppearance.sizing as SegmentSizing?
                    when (if (isSignificant == null) -1 else SizingSwitch.modes[isSignificant.ordinal]) {
                        -1, 1 -> params.weight = 1.0f
                        2 -> {
                            val dur = durations.get(i)
                            if (dur != null) {
                                params.weight = (dur.toFloat())
                            } else {
                                progressIndicator.setVisibility(8)
                            }
                        }
                    }
                    ctx.addView(progressIndicator, params)
                    ctx.indicators.add(progressIndicator)
                    i++
                }
            }
        }
        // True only when progress rises above the value stored on the view; it goes with the
        // current segment's progress, and the stored value is replaced right after.
        val discard = progress > ctx.progress
        ctx.progress = progress
        val children = ctx.indicators
        if (!children.isEmpty()) {
            // Nothing changes until index falls inside the built segments, and children that are
            // not SegmentIndicator are skipped.
            if (children.size > index) {
                val inkMargin = ctx.height
                var i = 0
                while (i < count) {
                    val current = children.get(i) as? SegmentIndicator
                    if (current != null) {
                        val props = ctx.model
                        if (i == index) {
                            val props2 = props.properties as IndicatorProperties
                            // With CURRENT_PAGE visibility only the current segment is shown and
                            // every other one is hidden.
                            if (props2.visibility == IndicatorVisibility.CURRENT_PAGE) {
                                current.visibility = 0
                            }
                            current.setTrackThickness(inkMargin)
                            current.setProgressAnimated(progress, discard)
                        } else {
                            val props2 = props.properties as IndicatorProperties
                            if (props2.visibility == IndicatorVisibility.CURRENT_PAGE) {
                                current.visibility = 8
                            }
                            if (i > index) {
                                // Non-current segments get half the height as track thickness; for
                                // index 1 of 3, segment 0 shows 100, segment 1 shows progress at
                                // full thickness, and segment 2 shows 0.
                                current.setTrackThickness((inkMargin * 0.5).toInt())
                                current.setProgressAnimated(0, false)
                            } else {
                                current.setTrackThickness((inkMargin * 0.5).toInt())
                                current.setProgressAnimated(100, false)
                            }
                        }
                    }
                    i++
                }
                if (announce) {
                    // Pages are spoken one-based, so index 1 of 3 gives "Page 2 of 3"; that text
                    // is the fallback given to the resource lookup, and the result is formatted
                    // with page and count.
                    val page = index + 1
                    val source = "Page $page of $count"
                    val believedOrder = Strings.namedStringResource(ctx.context, "ua_pager_progress", source)
                    val formattedDesc = String.format(believedOrder, page, count)
                    ctx.contentDescription = formattedDesc
                    ctx.announceForAccessibility(formattedDesc)
                }
            }
        }
    }

    override fun createPresenter(): Presenter {
        val ttconv = OptionsBuilder()
        // The flag picks a thick or thin outline; target must be DetectorSettings or null.
        ttconv.outline = if (flag) OutlineType.TYPE_THICK else OutlineType.TYPE_THIN
        val params = SettingsBuilder(26)
        params.settings = target as DetectorSettings?
        ttconv.config = DetectorConfig(params)
        return Presenter(ttconv, 0)
    }

    override fun onStateChanged(previous: PagerState?, current: PagerState) {
        H5_2.l(target as PagerProgressView, null, previous, current)
    }

    override fun onItemAdded(source: IndexSource?, index: Int) {
        // Builds a comma-separated list in which flag marks the first item, so with flag starting
        // true the indices 3, 5, 9 give "3, 5, 9".
        val first = flag
        val builder = target as StringBuilder
        if (first) {
            flag = false
        } else {
            builder.append(", ")
        }
        builder.append(index)
    }

    override fun onOpenMenu(menu: MenuModel): Boolean {
        val jv = target as ToolbarMenuCallbacks
        // The same 108 is passed to onPanelClosed in onMenuClosed.
        jv.windowCallback.onMenuOpened(108, menu)
        return true
    }

    override fun onMenuClosed(menu: MenuModel?, allClosing: Boolean) {
        // Reentrancy guard: a nested call made during dismissal returns at once, and the guard is
        // cleared after onPanelClosed.
        if (flag) return
        flag = true
        val callbacks = target as ToolbarMenuCallbacks
        val menuView = callbacks.decor.toolbar.menuView
        if (menuView != null) {
            val presenter = menuView.u
            if (presenter != null) {
                presenter.hideOverflow()
                val popup = presenter.subMenuPopup
                if (popup != null && popup.isShowing()) {
                    popup.window.dismiss()
                }
            }
        }
        callbacks.windowCallback.onPanelClosed(108, menu)
        flag = false
    }

    // The first strong directional character decides; without one the default applies.
    fun isRtl(length: Int, text: CharSequence?): Boolean {
        // Throws when text is null, length is negative, or length exceeds the text length.
        if (text == null || length < 0 || text.length - length < 0) {
            throw IllegalArgumentException()
        }
        // With no algorithm stored, the default decides without scanning.
        if ((target as DirectionAlgorithm?) == null) {
            return isFlag()
        }
        // 2 means no strong character has been seen yet; LEFT_TO_RIGHT, LRE and LRO give 1 and
        // RIGHT_TO_LEFT, RIGHT_TO_LEFT_ARABIC, RLE and RLO give 0, so "12 abc" stays at 2 until
        // 'a' and returns false.
        var r = 2
        var i = 0
        while (i < length && r == 2) {
            r = when (Character.getDirectionality(text[i]).toInt()) {
                0, 14, 15 -> 1
                1, 2, 16, 17 -> 0
                else -> 2
            }
            i++
        }
        return when (r) {
            0 -> true
            1 -> false
            else -> isFlag()
        }
    }

    override fun showRequest(
        name: String,
        data: JsonRecord?,
        code: Int?,
        webConfig: WebRequestConfig?,
        callback: RequestCallback?
    ) {
        // Always builds the bundle with no prompt before sending.
        val bundleBundle = buildBundle(null)
        sendRequest(name, data, code, webConfig, callback, bundleBundle)
    }

    fun cancelAll() {
        // Works on a LinkedList copy, so tasks added to the list during the loop are not reached;
        // each task's cancel gets true.
        val pending = LinkedList(target as List<*>)
        while (!pending.isEmpty()) {
            val task = pending.poll() as CancellableTask<*>?
            Objects.requireNonNull(task).cancel(true)
        }
    }

    fun createLongTask(value: Long, name: String?): P1_2 {
        // Each value type comes with its own last argument: 0 with a Long, 1 with a Boolean and 3
        // with a String, and each task holds this controller.
        return P1_2(this, name, value, 0)
    }

    fun createBoolTask(name: String?, value: Boolean): P1_2 {
        return P1_2(this, name, value, 1)
    }

    fun createStringTask(name: String?, value: String?): P1_2 {
        return P1_2(this, name, value, 3)
    }

    fun addIndex(index: Int) {
        // Allowed only before build, since build sets the flag this check rejects.
        Guards.checkState(!flag)
        (target as SparseBooleanArray).append(index, true)
    }

    fun build(): IndexFlags {
        // Sets the flag, so a second build or any later addIndex fails the state check.
        Guards.checkState(!flag)
        flag = true
        return IndexFlags(target as SparseBooleanArray)
    }

    fun collectFutures(): CancellableTask<*> {
        val tasks = target as List<*>
        // An empty list returns ImmediateResults.EMPTY with no chaining; otherwise a copy of the
        // tasks is combined, mapped through ResultMapper(2) on the direct executor, and wrapped by
        // FutureChains.guard.
        if (tasks.isEmpty()) {
            return ImmediateResults.EMPTY
        }
        val combined = FutureChains.collect(ArrayList(tasks))
        val mapper = ResultMapper(2)
        val executor = ExecutorProvider.direct()
        return FutureChains.guard(FutureChains.transform(combined, FunctionAdapter(mapper, 7), executor))
    }

    fun buildBundle(prompt: PermissionPrompt?): Bundle {
        val bundle = Bundle()
        // Only with the flag set is a PermissionResultReceiver tied to the main looper added under
        // a fixed key.
        if (flag) {
            val handler = Handler(Looper.getMainLooper())
            bundle.putParcelable(
                "com.urbanairship.actions.PromptPermissionActionReceiver",
                PermissionResultReceiver(this, prompt, handler)
            )
        }
        val host = target as DisplayHost
        val message = host.message
        val extras = message.extras
        // The state flow's current value is read at call time, so the metadata holds the state as
        // of this call.
        val state = (host.state.flow as ValueFlow<*>).value as DisplayState
        val context = DisplayContexts.build(extras, message.source, prompt, state)
        val id = host.id
        val pairs = arrayOf<Pair<String, Any?>>(Pair("id", id), Pair("context", context))
        // The metadata holds the host id and the built context, written as JSON under
        // in_app_metadata.
        val json = JsonData.wrap(i5_2.b(*pairs))
        bundle.putString("in_app_metadata", json.toJsonString(false))
        return bundle
    }

    fun sendRequest(
        name: String,
        data: JsonRecord?,
        code: Int?,
        webConfig: WebRequestConfig?,
        callback: RequestCallback?,
        extras: Bundle?
    ) {
        var request = Descriptor.createRequest(name)
        request.setData(data)
        request.extra = extras
        // The code is set only when given; a null code keeps whatever value the request was
        // created with.
        if (code != null) {
            request.value = code
        }
        if (webConfig != null) {
            // The interceptor may return a replacement request; on null the original, already
            // filled with data, extras and code, is sent.
            val replaced = (webConfig.interceptor as RequestInterceptor).intercept(request, webConfig.webView as WebView?)
            if (replaced != null) {
                request = replaced
            }
        }
        request.send(callback)
    }

    fun isFlag(): Boolean {
        return flag
    }

    fun wrapCallback(callback: CameraCaptureSession.CaptureCallback?): CameraCaptureSession.CaptureCallback? {
        // With the flag off the callback passes through unchanged; with it on, a new listener's
        // completer joins the target list, ListenerCleanup is registered on that completer's
        // future, and the listener and callback are joined into one CombinedCaptureCallback,
        // listener first.
        if (flag) {
            val listener = RequestListener(0)
            @Suppress("UNCHECKED_CAST")
            val listeners = target as MutableList<Any?>
            val completer = listener.completer as Completer
            listeners.add(completer)
            Log.d("RequestMonitor", "RequestListener $listener monitoring $this")
            val cleanup = ListenerCleanup(this, listener, completer, 0)
            val executor = ExecutorProvider.direct()
            completer.future.addListener(cleanup, executor)
            val list = Arrays.asList<CameraCaptureSession.CaptureCallback?>(listener, callback)
            return CombinedCaptureCallback(list)
        }
        return callback
    }

    fun onKeyHandled(handled: Boolean) {
        // One-shot per instance; a second call throws.
        if (flag) {
            throw IllegalStateException("The onKeyEventHandledCallback should be called exactly once.")
        }
        flag = true
        val f = target as PendingKeyEvent
        // The shared event counts down its responses and ORs in each result, so two responders
        // answering false take the count from 2 to 0, and the second one triggers the redispatch.
        val keyEventD = --f.pendingResponses
        f.handled = f.handled or handled
        if (keyEventD == 0 && !f.handled) {
            val dispatcher = f.dispatcher as KeyDispatcher
            val keyEvent = f.event
            dispatcher.redispatch(keyEvent as KeyEvent?)
        }
    }

    override fun setEnabled(z1: Boolean) {
        (target as PagerProgressView).isEnabled = z1
    }

    companion object {
        @JvmStatic
        fun supportsAeMode(info: CameraInfo): Boolean {
            // Only SDK levels above 34 check the list; the result is true only when
            // CONTROL_AE_AVAILABLE_MODES contains 6, and false when the list is null.
            if (Build.VERSION.SDK_INT > 34) {
                val aeModes = info.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES) as IntArray?
                if (aeModes != null) {
                    val check: Int = 6
                    for (mode in aeModes) {
                        if (mode == check) return true
                    }
                }
            }
            return false
        }
    }
}
