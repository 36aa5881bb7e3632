/*
 * Combines many unrelated roles in one class: an HTTP request builder, an events-database query
 * helper, in-app message display adapters, a lazily created ViewModel, a form button label binder,
 * session component factories, a camera output linker and a file-sharing helper. The constructor
 * that creates an instance fixes its role by storing a number in kind and placing its inputs into
 * the five untyped slots target, primary, secondary, tertiary and extra. Each method casts those
 * slots back to the types its own constructor stored, so a method called on an instance built by
 * another constructor can fail on a cast or a null. Some slots are filled later: the ViewModel is
 * cached in extra on first read, the object manager holder in secondary on first request, and the
 * HTTP method and body in primary and tertiary by className.
 */
package app.tagged

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.SpannableString
import android.util.Log
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.actions.ActionRunner
import app.activity.ActivityMonitor
import app.activity.bridge.ActivityListenerAdapter
import app.animation.AnimatorLoader
import messagecenter.ui.ScreenFlashListener
import app.assets.AssetStore
import app.assets.MessageAssets
import app.automation.jobs.RetryStatus
import app.automation.jobs.ScheduleInfo
import app.callbacks.AdapterCallback
import app.camera.config.DualOutConfig
import app.camera.core.CameraHandle
import app.camera.futures.FutureChain
import app.camera.info.CameraInputInfo
import app.camera.processing.OutputEdge
import app.camera.processing.SurfaceOutputFunction
import app.camera.processing.SurfaceProcessorHolder
import app.channel.api.ChannelLookup
import app.channel.id.ChannelIdProvider
import app.channel.lookup.ChannelLookupBlock
import app.checks.Preconditions
import app.conditions.ConditionsNotifier
import app.config.RuntimeConfig
import app.core.HttpRequest
import app.core.PagerController
import app.core.QuestVideo
import app.core.RequestUrl
import app.core.data.EventsChangeAdapter
import app.core.data.EventsInsertAdapter
import app.core.data.EventsStatement
import app.core.data.OutputLinkCallback
import app.core.data.PlatformViewState
import app.core.data.RatingAuth
import app.core2.ServiceHolder
import app.dispatch.AdapterExtras
import app.dispatch.MessageDispatchers
import app.firebase.FirebaseAppRef
import app.forms.info.IconStart
import app.forms.info.LabelInfo
import app.forms.layout.IconPosition
import app.forms.span.CenteredImageSpan
import app.forms.state.LayoutState
import app.forms.view.FormViewListener
import app.forms.view.LabelModel
import app.forms.view.ViewStateSnapshot
import app.forms.widget.FormButtonView
import app.iam.adapter.DisplayAdapter
import app.iam.analytics.MessageAnalytics
import app.iam.analytics.factory.AnalyticsSupport
import app.iam.analytics.resolution.ResolutionEvent
import app.iam.analytics.resolution.ResolutionKind
import app.iam.content.FullscreenContent
import app.iam.content.ModalContent
import app.iam.fullscreen.FullscreenLaunchBlock
import app.iam.modal.ModalLaunchBlock
import app.inapp.display.CompletionListener
import app.inapp.display.DisplayArgs
import app.inapp.loader.LoaderFactory
import app.inject.InstanceFactory
import app.inject.ProviderLazy
import app.inject.ProvidingFactory
import app.inject.api.ValueProvider
import app.inject.lazy.LazyValue
import app.installations.InstallationsApi
import app.interop.CameraLog
import app.interop.HeaderChecks
import app.interop.HttpMethods
import app.interop.MainExecutors
import app.interop.ThreadAssert
import app.lifecycle.extras.ViewModelExtras
import app.lifecycle.provider.ViewModelStoreAccess
import app.messenger.MessageBus
import app.messenger.PayloadCodec
import app.provider.AuthorityInitializer
import app.room.BoundQuery
import app.schedule.InAppScheduleData
import app.schedule.Schedule
import app.scheduling.TimedCache
import app.sessions.AppMetadata
import app.sessions.SessionCoordinator
import app.sessions.SessionGenerator
import app.sessions.settings.RemoteSettings
import app.sessions.settings.SessionSettings
import app.sessions.settings.SettingsFetcher
import app.share.Session
import app.support.ResourceResolver
import app.units.Clock
import app.util.LocalizedStrings
import app.util.QueryPlaceholders
import app.util.RoomCalls
import app.viewutils.PendingMessage
import app.viewutils.ViewDirection
import app.web.WebCallback
import app.web.state.PageLoadState
import app.webview.api.InstanceManagerApi
import app.webview.api.Message
import app.webview.api.ObjectManagerHolder
import app.webview.instances.IndexedSupplier
import app.webview.instances.InstanceRegistry
import app.webview.support.FinalizationCallback
import com.dynatrace.agent.storage.db.OneAgentDatabase_Impl
import com.google.android.gms.internal.mlkit_vision_face_bundled.FormViewSupport
import com.google.android.gms.internal.mlkit_vision_face_bundled.PixelUnits
import com.urbanairship.iam.adapter.fullscreen.FullscreenActivity
import com.urbanairship.iam.adapter.modal.ModalActivity
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Collections

class RequestBuilder : ProvidingFactory, DisplayAdapter, Lazy<Any?>, CompletionListener, FormViewListener,
    ChannelLookup {

    // Selects which of the combined behaviours this instance provides
    val kind: Int
    /**
     * Untyped slot whose meaning depends on the constructor, for example the request URL, the
     * sharing context, the form button, the events database or the ViewModel class.
     */
    var target: Any? = null
    /**
     * Untyped slot, for example the HTTP method, the in-app message assets, the optional share
     * activity or the last applied label text.
     */
    var primary: Any? = null
    /**
     * Untyped slot, for example the header collection, the activity monitor, the share Session or
     * the object manager holder created on demand.
     */
    var secondary: Any? = null
    /**
     * Untyped slot, for example the request body, the action runner, the lazy file authority or
     * the messenger context used by runOnMainThread.
     */
    var tertiary: Any? = null
    /**
     * Untyped slot, for example the request tag map, the coroutine scope, the cached ViewModel or
     * the lazy share flags.
     */
    var extra: Any? = null

    constructor() {
        // Request-builder defaults: GET as the method, an empty header collection and an
        // insertion-ordered tag map that buildRequest copies.
        kind = 5
        extra = LinkedHashMap<Any, Any>()
        primary = "GET"
        secondary = PagerController(0)
    }

    constructor(
        url: Any?,
        method: Any?,
        primaryAux: Any?,
        body: Any?,
        tags: Any?,
        kindValue: Int
    ) {
        // Stores all five values unchanged under a kind chosen by the caller; onComplete expects
        // the handled flag in target, the page state in primary, the text in secondary, the
        // message in tertiary and the callback in extra.
        kind = kindValue
        target = url
        primary = method
        secondary = primaryAux
        tertiary = body
        extra = tags
    }

    constructor(requestBuilderKind: Int) {
        // Only kind is set, so every slot starts null until assigned.
        kind = requestBuilderKind
    }

    constructor(database: OneAgentDatabase_Impl) {
        // Events-database role: target keeps the database for getEventsByIds, and each adapter or
        // statement is built on the same database with its own selector number.
        kind = 0
        target = database
        primary = EventsInsertAdapter(database, 9)
        secondary = EventsChangeAdapter(database, 4)
        tertiary = EventsStatement(database, 26)
        extra = EventsStatement(database, 27)
    }

    constructor(flag1: Boolean) {
        // Sets only kind; the flag is not read and every slot stays null.
        kind = 5
    }

    constructor(
        context: Context,
        manager: Session
    ) {
        // Sharing role: target is the fallback context, primary stays null until an activity is
        // assigned, and secondary is the session that receives the result when no activity is
        // present.
        kind = 12
        target = context
        primary = null
        secondary = manager
        // Both values are computed on first use: the string from tertiary is the authority for
        // getUriForFile and the number from extra is OR-ed into the chooser PendingIntent flags.
        tertiary = lazy(AuthorityInitializer(this, 3))
        extra = lazy(IndexedSupplier(10))
    }

    constructor(context: Context, unreadContainer: ViewGroup, checkable: CheckBox) {
        // Animation role: target keeps the context that loadAnimator2 reads.
        this.kind = 2

        val inAnimator2 = Array<Animator?>(3) { null }
        val outAnimator2 = Array<Animator?>(3) { null }

        this.target = context
        this.primary = unreadContainer
        this.secondary = checkable

        // Six loaders, each given this instance and its own index; each lazy is read exactly once
        // while the two sets are built.
        val outAnimator = lazy(AnimatorLoader(this, 5))
        val inAnimator = lazy(AnimatorLoader(this, 2))
        val eAnimator = lazy(AnimatorLoader(this, 4))
        val sAnimator = lazy(AnimatorLoader(this, 3))
        val dAnimator = lazy(AnimatorLoader(this, 0))
        val uAnimator = lazy(AnimatorLoader(this, 1))

        // The out set plays the animators with indices 4, 5 and 0 together, the in set those with
        // 2, 3 and 1; each set gets a ScreenFlashListener, with 0 for the out set and 1 for the in
        // set.
        val outAnimatorSet = AnimatorSet().apply {
            outAnimator2[0] = eAnimator.value
            outAnimator2[1] = outAnimator.value
            outAnimator2[2] = dAnimator.value
            playTogether(*outAnimator2)
            addListener(ScreenFlashListener(this@RequestBuilder, 0))
        }
        this.tertiary = outAnimatorSet

        val fadeInAnimatorSet = AnimatorSet().apply {
            inAnimator2[0] = inAnimator.value
            inAnimator2[1] = sAnimator.value
            inAnimator2[2] = uAnimator.value
            playTogether(*inAnimator2)
            addListener(ScreenFlashListener(this@RequestBuilder, 1))
        }
        this.extra = fadeInAnimatorSet
    }

    constructor(
        viewModelClass: KClass<*>,
        storeProducer: Function0<*>,
        factoryProducer: Function0<*>,
        extrasProducer: Function0<*>
    ) {
        // Lazy ViewModel role; extra stays null until value first runs the producers, and
        // isInitialized reports exactly that.
        kind = 13
        target = viewModelClass
        primary = storeProducer
        secondary = factoryProducer
        tertiary = extrasProducer
    }

    constructor(runtimeConfig: RuntimeConfig, channelIDProvider: ChannelIdProvider) {
        // Channel-lookup role; the same clock instance is stored in primary and drives the
        // TimedCache, while the state in extra is what fetch runs its lookups through.
        kind = 8
        val ua = RatingAuth(runtimeConfig)
        val lock = Clock.DEFAULT_CLOCK
        target = ua
        primary = lock
        secondary = channelIDProvider
        tertiary = TimedCache(lock)
        extra = PlatformViewState(25)
    }

    constructor(binaryMessenger: MessageBus, context: Context?, host: Message?) {
        kind = 9
        target = binaryMessenger
        // The registry reports finalized instances through a callback wrapping an API on the same
        // messenger; secondary is left null for getObjectManager to fill, and tertiary holds the
        // context runOnMainThread checks.
        val api = InstanceManagerApi(binaryMessenger)
        val finalizationListener = FinalizationCallback(api, 15)
        primary = InstanceRegistry(finalizationListener)
        tertiary = context
        extra = host
    }

    constructor(avatar: CameraHandle?, wheel: CameraHandle?, colorMap: SurfaceProcessorHolder?) {
        // Camera role: the two handles go to primary and secondary and the processor holder to
        // target.
        kind = 10
        primary = avatar
        secondary = wheel
        target = colorMap
    }

    constructor(
        displayContent: FullscreenContent,
        adObjectWrapper: MessageAssets?,
        activityMonitor: ActivityMonitor,
        actionRunner: ActionRunner
    ) {
        // Fullscreen display role; its slot layout matches the modal constructor so display reads
        // both the same way.
        kind = 14
        target = displayContent
        primary = adObjectWrapper
        secondary = activityMonitor
        tertiary = actionRunner
    }

    constructor(
        displayContent: ModalContent,
        adObjectWrapper: MessageAssets?,
        activityMonitor: ActivityMonitor,
        actionRunner: ActionRunner
    ) {
        // Modal display role, differing from the fullscreen constructor only in kind and content
        // type.
        kind = 15
        target = displayContent
        primary = adObjectWrapper
        secondary = activityMonitor
        tertiary = actionRunner
    }

    constructor(
        context: Context,
        assetManager: AssetStore,
        analyticsFactory: AnalyticsSupport,
        scheduleConditionsChangedNotifier: ConditionsNotifier
    ) {
        // Automation role; the asset store in primary and analytics factory in secondary are read
        // by waitAndRetry.
        kind = 11
        val dispatcher = MessageDispatchers.DISPATCHER
        target = context
        primary = assetManager
        secondary = analyticsFactory
        tertiary = scheduleConditionsChangedNotifier
        // A SupervisorJob keeps one failing child coroutine from cancelling the other children of
        // the scope.
        val job = SupervisorJob()
        extra = CoroutineScope(dispatcher + job)
    }

    constructor(g: ServiceHolder) {
        // Copies the holder's slots but swaps secondary and tertiary, so toString prints the
        // holder's tertiary as parentAction and its secondary as endPoint.
        kind = 19
        target = g.target
        primary = g.primary
        secondary = g.tertiary
        extra = g.extra
        tertiary = g.secondary
    }

    /**
     * Returns null for every kind; both branches of the when give null.
     */
    override fun getDefaultResult(): AdapterExtras? {
        return when (kind) {
            14 -> null
            else -> null
        }
    }

    /**
     * Kind 14 launches the fullscreen activity; any other kind takes the modal branch. Either
     * branch wraps the analytics, an activity listener over the monitor and a callback back to
     * this instance (11 for fullscreen, 14 for modal) into an environment. It then builds display
     * args from content, assets, environment and action runner, turns them into a loader and puts
     * that loader into the launch intent as an extra.
     */
    override suspend fun display(context: Context, analytics: MessageAnalytics): Any? {
        return when (kind) {
            14 -> {
                val activityMonitor = secondary as ActivityMonitor
                val listener = ActivityListenerAdapter(activityMonitor)
                val callback = AdapterCallback(this, 11)
                val environment = RatingAuth(analytics, listener, callback)
                val content = target as FullscreenContent
                val actionRunner = tertiary as ActionRunner
                val assets = primary as MessageAssets?
                val args = DisplayArgs(content, assets, environment, null, actionRunner)
                val loader = LoaderFactory.newLoader(args)
                val intent = Intent(context, FullscreenActivity::class.java).setFlags(268435456)
                    .putExtra("com.urbanairship.automation.EXTRA_DISPLAY_ARGS_LOADER", loader)
                // Dispatchers.Main.immediate runs the launch block directly when the caller is
                // already on the main thread; the modal branch always dispatches through
                // Dispatchers.Main.
                withContext(Dispatchers.Main.immediate, FullscreenLaunchBlock(this, context, intent, null))
            }
            else -> {
                val activityMonitor = secondary as ActivityMonitor
                val listener = ActivityListenerAdapter(activityMonitor)
                val callback = AdapterCallback(this, 14)
                val environment = RatingAuth(analytics, listener, callback)
                val content = target as ModalContent
                val actionRunner = tertiary as ActionRunner
                val assets = primary as MessageAssets?
                val args = DisplayArgs(content, assets, environment, null, actionRunner)
                val loader = LoaderFactory.newLoader(args)
                val intent = Intent(context, ModalActivity::class.java).setFlags(268435456)
                    .putExtra("com.urbanairship.automation.EXTRA_DISPLAY_ARGS_LOADER", loader)
                withContext(Dispatchers.Main, ModalLaunchBlock(this, context, intent, null))
            }
        }
    }

    override fun onComplete(success: Boolean) {
        // The handled flag is set only on success; on failure it is left unchanged.
        val handled = target as Ref.BooleanRef
        if (success) {
            handled.element = true
            return
        }
        // On failure, a new ServiceHolder carrying the same flag, text, state, message and
        // callback is stored as the state's pending action.
        val callback = extra as WebCallback?
        val text = secondary as String?
        val state = primary as PageLoadState
        val message = tertiary as PendingMessage?
        state.pendingAction = ServiceHolder(handled, text, state, message, callback, 18)
    }

    override suspend fun fetch(id: String): Result<Any?> {
        // The lookup for id runs through the runCached method of the PlatformViewState set up by
        // the channel-lookup constructor.
        return (extra as PlatformViewState).runCached(ChannelLookupBlock(this, id, null, 0))
    }

    override fun setVisible(visible: Boolean) {
        // true maps to 0 and false to 8 on the button's visibility.
        val visibility = if (visible) 0 else 8
        (target as FormButtonView).visibility = visibility
    }

    override fun onStateUpdated(state: LayoutState) {
        // Rebinds the label and optional icon from the current layout state, using primary and
        // extra as memories of the last applied text and icon so unchanged text is not applied
        // again.
        val model = secondary as LabelModel
        val info = model.info as LabelInfo
        var drawable: Drawable? = null
        // The localization key comes from the state, with the override's key passed as the
        // alternative to the base key.
        val ref = state.resolve(info.ref, info.overrides?.ref) as String?
        val viewInfo = model.info
        val label = viewInfo as LabelInfo
        // Text falls back to the label's own text when the state resolves no override.
        var resolved = state.resolve(null, label.overrides?.text)
        if (resolved == null) {
            resolved = label.text
        }
        var text = resolved as String
        val button = target as FormButtonView
        if (ref != null) {
            // The unresolved text is passed as the fallback for the localization lookup.
            text = LocalizedStrings.resolve(button.context, ref, text)!!
        }
        val lastText = primary as Ref.ObjectRef<Any?>
        // The label is applied only when the text differs from the last applied text, for example
        // after a locale or override change.
        if (text != lastText.element) {
            FormViewSupport.applyLabel(button, model, text)
            lastText.element = text
        }
        val iconInfo = viewInfo as LabelInfo
        val icon = state.resolve(iconInfo.iconStart, iconInfo.overrides?.iconStart) as IconStart?
        val context = tertiary as Context?
        if (icon != null) {
            val enabled = button.isEnabled
            // The position follows layout direction, so a right-to-left button asks for an
            // end-positioned drawable.
            val position = if (ViewDirection.isRtl(button)) IconPosition.END else IconPosition.START
            drawable = icon.image.toDrawable(context, enabled, position)
        }
        val lastIcon = extra as Ref.ObjectRef<Any?>
        // When an icon was shown before but none is now, the plain label is applied again so the
        // button no longer shows the old icon text.
        if (drawable == null && lastIcon.element != null) {
            FormViewSupport.applyLabel(button, model, text)
        }
        lastIcon.element = drawable
        if (drawable != null) {
            // The icon is as tall as the font size and as wide as the font size plus the icon
            // spacing; if these convert to 32 px and 16 px, the bounds are 0, 0, 48, 32.
            val size = PixelUnits.dpToPx(context, (viewInfo as LabelInfo).textAppearance.fontSize).toInt()
            drawable.setBounds(
                0,
                0,
                (if (icon != null) PixelUnits.dpToPx(context, icon.space).toInt() else 0) + size,
                size
            )
            val span = CenteredImageSpan(drawable, 1)
            // The icon goes after the text in right-to-left layouts, before it otherwise
            if (ViewDirection.isRtl(button)) {
                // An extra space is appended and the span replaces it, so "Hi" becomes "Hi " with
                // the image over index 2.
                val string = SpannableString("$text ")
                string.setSpan(span, string.length - 1, string.length, 33)
                button.text = string
                return
            }
            // A leading space carries the span, so "Hi" becomes " Hi" with the image over index 0.
            val string = SpannableString(" $text")
            string.setSpan(span, 0, 1, 33)
            button.text = string
        }
    }

    override fun get(): Any? {
        // Kind 1 builds RemoteSettings and every other kind builds SessionCoordinator; the
        // background context sits in target for kind 1 but in extra for the other branch.
        return when (kind) {
            1 -> {
                val backgroundContext = (target as InstanceFactory).instance as CoroutineContext
                val installations = (primary as InstanceFactory).instance as InstallationsApi
                val appMetadata = (secondary as ValueProvider).get() as AppMetadata
                val fetcher = (tertiary as ValueProvider).get() as SettingsFetcher
                val provider = extra as ValueProvider
                // An existing LazyValue is reused and any other provider is wrapped, so the
                // provider is not read here.
                val lazyValue: LazyValue = if (provider is LazyValue) provider else ProviderLazy(provider)
                RemoteSettings(backgroundContext, installations, appMetadata, fetcher, lazyValue)
            }
            else -> {
                val app = (target as InstanceFactory).instance as FirebaseAppRef
                val installations = (primary as InstanceFactory).instance as InstallationsApi
                val settings = (secondary as ValueProvider).get() as SessionSettings
                val generator = (tertiary as ValueProvider).get() as SessionGenerator
                val backgroundContext = (extra as InstanceFactory).instance as CoroutineContext
                SessionCoordinator(app, installations, settings, generator, backgroundContext)
            }
        }
    }

    override val value: Any?
        get() {
            // The first read creates the ViewModel and caches it in extra; later reads return the
            // cached model without calling the producers again.
            val cached = extra as ViewModel?
            if (cached == null) {
                // The producers run in order: store, factory, then extras.
                val store = (primary as Function0<*>).invoke() as ViewModelStore
                val factory = (secondary as Function0<*>).invoke() as ViewModelProvider.Factory
                val extras = (tertiary as Function0<*>).invoke() as ViewModelExtras
                val provider = ViewModelStoreAccess(store, factory, extras)
                val modelClass = target as KClass<*>
                val name = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // The key joins the default prefix with the qualified name, so a class
                // com.example.MainVm is looked up as
                // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.example.MainVm".
                extra = provider.getModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$name")
                return extra
            }
            return cached
        }

    override fun isInitialized(): Boolean = extra != null

    override fun onStateChanged(event: ViewStateSnapshot?, state: ViewStateSnapshot) {
        // Passes null as the second argument and forwards both snapshots.
        FormViewSupport.applyState(target as FormButtonView, null, event, state)
    }

    fun linkOutput(
        primaryCamera: CameraHandle?,
        secondaryCamera: CameraHandle?,
        primaryInput: OutputEdge,
        secondaryInput: OutputEdge,
        entry: Map.Entry<*, *>
    ) {
        // The entry maps one output configuration to the edge that receives the processed output.
        val value = entry.value as OutputEdge
        CameraLog.debug("DualSurfaceProcessorNode", "     -> outputEdge = " + value)
        val config = entry.key as DualOutConfig
        // The camera handle is passed only when the input carries a camera transform; crop,
        // rotation and mirroring come from the matching half of the configuration.
        val primaryInfo = CameraInputInfo(
            primaryInput.spec.resolution,
            config.primary.cropRect,
            if (primaryInput.hasCameraTransform) primaryCamera else null,
            config.primary.rotation,
            config.primary.mirroring
        )
        val secondaryInfo = CameraInputInfo(
            secondaryInput.spec.resolution,
            config.secondary.cropRect,
            if (secondaryInput.hasCameraTransform) secondaryCamera else null,
            config.secondary.rotation,
            config.secondary.mirroring
        )
        // The output format is taken from the primary half of the configuration only.
        val outputConfig = config.primary
        // Linking must happen on the main thread on an edge that is open and has no consumer yet.
        ThreadAssert.checkMainThread()
        value.checkNotClosed()
        Preconditions.checkState("Consumer can only be linked once.", !value.hasConsumer)
        // The flag is set before the asynchronous work starts, so a second call on the same edge
        // fails the state check even if the first link has not finished.
        value.hasConsumer = true
        val source = value.surfaceSource
        // When the edge's surface future completes, SurfaceOutputFunction produces the output from
        // both inputs, and OutputLinkCallback handles the result; both steps run on the main
        // executor.
        FutureChain.addCallback(
            FutureChain.transformAsync(
                source.surfaceFuture(),
                SurfaceOutputFunction(value, source, outputConfig.format, primaryInfo, secondaryInfo),
                MainExecutors.mainThreadExecutor()
            ),
            OutputLinkCallback(28, this, value, false),
            MainExecutors.mainThreadExecutor()
        )
    }

    suspend fun getEventsByIds(ids: ArrayList<Long>): Any? {
        // The IN list gets one placeholder set per id, added by QueryPlaceholders.append for size
        // entries.
        val builder = StringBuilder("SELECT * FROM events WHERE id IN (")
        val size = ids.size
        QueryPlaceholders.append(builder, size)
        val query = BoundQuery.acquire(size, builder.append(")").toString())
        // Binding positions start at 1 and follow list order, so ids [7, 9] bind 7 at position 1
        // and 9 at position 2.
        var index = 1
        for (id in ids) {
            query.bindLong(index, id)
            index++
        }
        val signal = CancellationSignal()
        val callable = EventsQuery(this, query, 1)
        // Runs on the events database held in target, with false and a fresh cancellation signal
        // passed to the Room call.
        return RoomCalls.execute(target as OneAgentDatabase_Impl, false, signal, callable)
    }

    fun getObjectManager(): PayloadCodec {
        // Created on first request and kept in secondary, so later calls return the same holder.
        if (secondary as ObjectManagerHolder? == null) {
            secondary = ObjectManagerHolder(this)
        }
        val local2 = secondary as ObjectManagerHolder?
        return local2!!
    }

    fun buildRequest(): HttpRequest {
        // A missing URL is the only slot that stops the build; the method may still be null here.
        val url = target as RequestUrl? ?: throw IllegalStateException("url == null")
        val method = primary as String?
        val headers = (secondary as PagerController).build()
        val body = tertiary as QuestVideo?
        val tagMap = extra as LinkedHashMap<Any?, Any?>
        // An empty tag map gives emptyMap, otherwise an unmodifiable copy, so later changes to the
        // builder's tags do not reach the built request.
        val tags: Map<Any?, Any?> = if (tagMap.isEmpty()) {
            emptyMap()
        } else {
            Collections.unmodifiableMap(LinkedHashMap(tagMap))
        }
        return HttpRequest(
            url,
            method,
            headers,
            body,
            tags
        )
    }

    fun getShareDirectory(): File {
        // An assigned activity takes precedence over the stored context; each call returns a new
        // File for "share_plus" under that context's cache directory.
        val context: Context = primary as FragmentActivity? ?: target as Context
        return File(context.cacheDir, "share_plus")
    }

    fun addHeader(name: String, value: String) {
        val headers = secondary as PagerController
        // Name and value are checked before anything is removed, so an invalid header leaves
        // existing headers intact.
        HeaderChecks.checkName(name)
        HeaderChecks.checkValue(value, name)
        // Existing values for the name are removed first, so adding replaces rather than appends.
        headers.removeAll(name)
        headers.addLenient(name, value)
    }

    suspend fun waitAndRetry(schedule: Schedule, preparedInfo: ScheduleInfo): RetryStatus {
        val data = schedule.data
        // Schedules that are not in-app messages finish at once without recording anything.
        if (data !is InAppScheduleData) {
            return RetryStatus.FINISH
        }
        if (data.message.content.isDeferred()) {
            // Deferred content asks for a retry and skips both the event and the asset clearing.
            return RetryStatus.RETRY
        }
        val message = (schedule.data as InAppScheduleData).message
        // Otherwise a resolution event with the default kind, zero duration and no further data is
        // recorded, and the schedule's cached assets are cleared before finishing.
        val analytics = (secondary as AnalyticsSupport).createAnalytics(message, preparedInfo)
        val resolutionKind = ResolutionKind.DEFAULT
        val duration = 0.toDuration(DurationUnit.SECONDS)
        val event = ResolutionEvent(resolutionKind, duration, null)
        analytics.recordEvent(AnalyticsSupport(event), null)
        val assetManager = primary as AssetStore
        val scheduleId = preparedInfo.scheduleId
        assetManager.clearCache(scheduleId)
        return RetryStatus.FINISH
    }

    fun className(method: String, body: QuestVideo?) {
        // An empty method is rejected first. A null body is rejected for POST, PUT, PATCH,
        // PROPPATCH and REPORT, and a non-null body is rejected where HttpMethods does not permit
        // one. For example, "POST" with null gives "method POST must have a request body."
        require(!method.isEmpty()) { "method.isEmpty() == true" }
        if (body == null) {
            require(
                !(method == "POST" || method == "PUT" || method == "PATCH" ||
                        method == "PROPPATCH" || method == "REPORT")
            ) {
                "method $method must have a request body."
            }
        } else {
            require(HttpMethods.permitsRequestBody(method)) { "method $method must not have a request body." }
        }
        // Method and body are stored only after validation passes.
        primary = method
        tertiary = body
    }

    override fun setEnabled(enabled: Boolean) {
        (target as FormButtonView).isEnabled = enabled
    }

    fun removeHeader(name: String) {
        (secondary as PagerController).removeAll(name)
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 19 prints the slots with the labels name, startPoint, parentAction and
            // endPoint; all other kinds use the default text.
            19 -> "AppStartAction{name='" + target + "', startPoint=" + primary +
                ", parentAction=" + secondary + ", endPoint=" + tertiary + "}"
            else -> super.toString()
        }
    }

    fun runOnMainThread(runnable: Runnable) {
        // Reads the context stored by the messenger constructor.
        val context = tertiary as Context?
        if (context is Activity) {
            // An activity runs the task at once when already on its UI thread; otherwise the task
            // is posted to the main looper and always runs later.
            context.runOnUiThread(runnable)
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    @Throws(IOException::class)
    fun shareContent(arguments: MutableMap<*, *>) {
        // Copies the files to share into a private cache directory, turns them into content URIs
        // and starts a chooser; text-only shares skip the copying.
        val file = getShareDirectory()

        val array = file.listFiles()
        // Leftovers from an earlier share are removed first: each direct entry, then the directory
        // itself.
        if (file.exists() && !array.isNullOrEmpty()) {
            for (file2: File? in array) {
                file2!!.delete()
            }
            file.delete()
        }
        val text = arguments["text"] as String?
        val uri = arguments["uri"] as String?
        val subject = arguments["subject"] as String?
        val title = arguments["title"] as String?
        var fileUris = arguments["paths"] as List<String?>?
        if (fileUris != null) {
            // Null entries are dropped from the paths and MIME types.
            fileUris = fileUris.filterIsInstance<String>()
        }
        var mimeTypes = arguments["mimeTypes"] as List<String?>?
        if (mimeTypes != null) {
            mimeTypes = mimeTypes.filterIsInstance<String>()
        }
        val localContext = target as Context

        var fileUris2: List<Uri>? = null
        if (fileUris != null) {
            // Each path is copied into the share directory and mapped to a content URI; any
            // exception here aborts the whole share before an intent is built.
            val list = fileUris.map { str ->
                val file2 = File(str!!)
                var flag = false

                // Files already inside the share directory are rejected
                try {
                    // If the canonical path cannot be computed, the flag stays false and the file
                    // is still copied.
                    val canonicalPath = file2.canonicalPath!!
                    val file3 = getShareDirectory()
                    val prefix = file3.canonicalPath
                    flag = canonicalPath.startsWith(prefix)
                } catch (e: IOException) {
                }

                if (flag) {
                    throw IOException("Shared file can not be located in '" + getShareDirectory().canonicalPath + "'")
                }

                val uniqueDirectory: File = getShareDirectory()
                if (!uniqueDirectory.exists()) {
                    uniqueDirectory.mkdirs()
                }

                val destination = File(uniqueDirectory, file2.name)
                // copyTo does not overwrite, so two paths with the same file name in one call make
                // the second copy throw.
                file2.copyTo(destination)

                var context: Context = primary as FragmentActivity? ?: localContext

                val value = (tertiary as Lazy<*>).value as String
                // The authority comes from the lazy string in tertiary, resolved through the
                // activity when one is set.
                var result = ResourceResolver.getUriForFile(context, value, destination)
                result

            }
            fileUris2 = list
        }

        var intent = Intent()
        if (fileUris2 == null) {
            // A text-only share sends the uri argument when present, otherwise the text; subject
            // and title are added only when not blank.
            intent.action = "android.intent.action.SEND"
            intent.type = "text/plain"

            intent.putExtra("android.intent.extra.TEXT", uri ?: text)

            if (subject != null && !subject.isBlank()) {
                intent.putExtra("android.intent.extra.SUBJECT", subject)
            }

            if (title != null && !title.isBlank()) {
                intent.putExtra("android.intent.extra.TITLE", title)
            }

        } else {
            // A paths list that is empty after filtering is an error rather than a text share.
            if (fileUris2.isEmpty()) {
                throw IOException("Error sharing files: No files found")
            }

            if (fileUris2.size == 1) {
                var str: String = "*/*"
                if (mimeTypes != null) {
                    if (mimeTypes.isNotEmpty()) {
                        str = mimeTypes[0] as String
                    }
                }
                intent.action = "android.intent.action.SEND"
                intent.type = str

                intent.putExtra("android.intent.extra.STREAM", fileUris2[0] as Parcelable)

            } else {
                intent.action = "android.intent.action.SEND_MULTIPLE"

                // Keep a shared type, widen to "group/*" when groups match, else fall back to "*/*"
                var singleType = "*/*"
                if (mimeTypes != null && mimeTypes.isNotEmpty()) {
                    if (mimeTypes.size == 1) {
                        singleType = mimeTypes[0] as String
                    } else {
                        singleType = mimeTypes[0] as String
                        for (j in 1..mimeTypes.lastIndex) {
                            if (singleType != mimeTypes[j]) {
                                if (getMimeGroup(singleType) != getMimeGroup(mimeTypes[j])) {
                                    singleType = "*/*"
                                    break
                                }
                                singleType = getMimeGroup(mimeTypes[j]) + "/*"
                            }
                        }
                    }
                }
                intent.type = singleType

                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", ArrayList(fileUris2))
            }
            // Text, subject and title are added to file shares too, each only when not blank.
            finishShare(text, subject, title, intent)
            intent.addFlags(1)
        }
        // Both paths end here; the text share passes null URIs, so no grants are made.
        finishChooser(intent, title, localContext, fileUris2)
    }


    private fun finishShare(
        text: String?,
        subject: String?,
        title: String?,
        intent: Intent
    ) {
        // Set text content for sharing
        if (text != null && !text.isBlank()) {
            intent.putExtra(Intent.EXTRA_TEXT, text)
        }
        // Add subject metadata if provided
        if (subject != null && !subject.isBlank()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        // Add title metadata if provided
        if (title != null && !title.isBlank()) {
            intent.putExtra(Intent.EXTRA_TITLE, title)
        }
    }

    private fun finishChooser(
        intent: Intent,
        title: String?,
        context: Context,
        uris: List<Uri>?,
    ) {
        // The IntentSender from this broadcast PendingIntent is passed to createChooser, which
        // notifies it when the user picks a target.
        val excludeFlags = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, SharePlusPendingIntent::class.java),
            ((extra as Lazy<*>).value as Number).toInt() or PendingIntent.FLAG_UPDATE_CURRENT
        ).intentSender
        val chooserIntent = Intent.createChooser(intent, title, excludeFlags)

        // Grant access to the shared files to every app that can receive the chooser
        if (uris != null) {
            // Every package that can resolve the chooser intent gets read and write access to
            // every shared URI.
            val resInfoList = (primary as FragmentActivity? ?: context).packageManager
                .queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resolveInfo in resInfoList) {
                val packageName = resolveInfo.activityInfo.packageName
                for (uri in uris) {
                    (primary as FragmentActivity? ?: context).grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }
        }

        val activity = primary as FragmentActivity?
        if (activity != null) {
            // With an activity, the chooser is started for a result under request code 22643.
            activity.startActivityForResult(chooserIntent, 22643)
        } else {
            // Starting an activity from a non-activity context requires the new-task flag.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Without an activity no share result can be delivered, so report it as unavailable
            val session = secondary as Session
            // The compare-and-set makes sure the session result is sent once at most, and the
            // result is cleared after use.
            if (session.resultSent.compareAndSet(false, true)) {
                val pending = session.result
                if (pending != null) {
                    pending.success("dev.fluttercommunity.plus/share/unavailable")
                    session.result = null
                }
            }
            context.startActivity(chooserIntent)
        }
    }

    companion object {

        @JvmStatic
        fun logError(e: Throwable) {
            // Logs under "WebChromeClientImpl" with the exception's simple class name, message and
            // full stack trace.
            Log.e(
                "WebChromeClientImpl",
                e::class.java.simpleName + ", Message: " + e.message + ", Stacktrace: " +
                    Log.getStackTraceString(e)
            )
        }

        @JvmStatic
        fun loadAnimator2(outer: RequestBuilder, animatorResourceId: Int): Animator {
            // Requires the outer instance to hold a context in target, as the animation
            // constructor stores it.
            val ctx = outer.target as Context
            return AnimatorInflater.loadAnimator(ctx, animatorResourceId)
        }

        @JvmStatic
        fun getMimeGroup(mimeType: String?): String {
            // Returns the part before the first slash: "image/png" gives "image", while "text" or
            // null give "*".
            return if (mimeType != null && mimeType.contains("/")) {
                mimeType.substring(0, mimeType.indexOf("/"))
            } else {
                "*"
            }
        }
    }
}
