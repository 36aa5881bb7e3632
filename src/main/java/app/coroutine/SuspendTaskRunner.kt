/*
 * A single collector class covers branches 0 to 24 plus a default, chosen by the integer branch
 * fixed at construction. On every emit, owner and extra are cast to whatever that branch expects,
 * so a mismatched pair fails with ClassCastException at the first value. Many branches reshape the
 * incoming value and forward it to owner or extra cast as another FlowCollector, so an instance
 * sits as a stage between an upstream flow and a downstream collector. Other branches only cause
 * effects: reporting taps and form displays, launching or cancelling jobs, broadcasting channel
 * creation, or validating text input. Branches 14 and 24 delegate to performClick and runOnce,
 * which read the same owner and extra fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import android.app.Application
import android.content.Intent
import android.view.View
import app.channel.ChannelManager
import app.phone.DigitRange
import app.common.Unreachable
import app.contacts.ChannelRequest
import app.contacts.CountryPrefix
import app.contacts.NamedUserRequest
import app.context.ContextKeys
import app.context.ContextProvider
import app.context.ContextResult
import app.device.DeviceMetricsSource
import app.email.ActionPerformedHandler
import app.email.FieldStatus
import app.email.InboundEvent
import app.email.ScreenModel
import app.email.ScreenSnapshot
import app.email.ScreenViewState
import app.email.StateUpdate
import app.embedded.ActionSubmitRunnable
import app.embedded.GestureScrollView
import app.environment.ModelEnvironment
import app.events.ButtonTapData
import app.events.ButtonTapEvent
import app.events.FormDisplayData
import app.events.FormDisplayEvent
import app.formdata.AsyncValidation
import app.formdata.ScheduleResultInfo
import app.forms.ValidationJob
import app.formdata.ValidationResultHolder
import app.formdata.ValidationValid
import app.forms.BaseModel
import app.forms.ButtonModel
import app.forms.FieldState
import app.forms.FormController
import app.forms.FormFieldState
import app.forms.FormRegistry
import app.forms.FormStateMapper
import app.forms.FormSummary
import app.forms.PagerEvent
import app.forms.PagerSource
import app.forms.ValidationState
import app.inbox.Item
import app.inbox.ItemHolder
import app.interop.ListSectionUtils
import app.json.JsonData
import app.layout.FormEntry
import app.layout.FormEvent
import app.layout.FormInputState
import app.layout.LayoutEventHandler
import app.layout.PagerGesture
import app.layout.ViewState
import app.layout.layoutData
import app.listing.ListItem
import app.messages.Entry
import app.metrics.AppVersion
import app.model.ButtonInfo
import app.message.FormModel
import app.model.FormResult
import app.model.TextInputInfo
import app.notifications.AppSettings
import app.notifications.Update
import app.phone.PhoneNumber
import app.pipeline.ItemFilter
import app.pipeline.ListHolder
import app.pipeline.Scope
import app.properties.BehaviorRule
import app.properties.ButtonBehavior
import app.properties.FieldType
import app.properties.PageBehavior
import app.phone.PhoneRegionRule
import app.properties.ViewEventType
import app.screen.DisplayOptions
import app.session.SessionSettings
import app.session.SessionState
import app.settings.SettingKey
import app.split.SplitRuntime
import app.state.StateObserver
import app.storage.PreferenceSnapshot
import app.store.FormDataStore
import app.telemetry.MetricKeys
import app.telemetry.MetricsData
import app.view.ViewTasks
import app.watch.Watcher
import app.window.WindowInfo
import app.window.WindowList
import com.google.android.gms.internal.mlkit_vision_face_bundled.a5_2
import com.urbanairship.UALog
import com.urbanairship.UAirship
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Flow collector that handles each emitted value according to its branch, using its owner and extra value.
 */
class SuspendTaskRunner(
    val branch: Int,
    val owner: Any?,
    val extra: Any?,
) : FlowCollector<Any?> {

    /**
     * Emits START into the SharingCommand collector held in extra at most once for all calls
     * sharing the same BooleanRef owner. A count of zero or less does nothing, so for counts 0, 2,
     * 3 only the 2 triggers START. Branch 24 reaches this with its numeric input truncated to Int.
     */
    suspend fun runOnce(count: Int) {
        if (count <= 0) return
        val state = owner as Ref.BooleanRef
        if (state.element) return
        // The flag is set before the suspending emit, so any later positive count returns at the
        // check above even while that emission is still in progress.
        state.element = true
        (extra as FlowCollector<SharingCommand>).emit(SharingCommand.START)
    }

    /**
     * Handles one tap for the ButtonModel in owner. The view is disabled for the sequence and
     * enabled again at the end. The tap is reported with layout data keyed by the button
     * identifier, the configured actions run with that same data, a TAP view event may be raised,
     * and handleTap receives a context.
     */
    suspend fun performClick() {
        val quick = owner as ButtonModel
        quick.view?.setEnabled(false)
        val resolver = quick.info as ButtonInfo
        val descriptor = resolver.identifier
        // One layout data object is shared by the tap report and the actions, so both see the same
        // button id.
        val completion = quick.layoutState.layoutData(buttonId = descriptor)
        quick.report(ButtonTapEvent(ButtonTapData(resolver.identifier, resolver.reportingDescription), completion))
        quick.runActions(resolver.actions, completion)
        val isForm = a5_2.b(resolver.eventHandlers)
        // A button whose click behaviors include FORM_SUBMIT never raises the TAP view event here,
        // even when the handler check passes.
        if (isForm && !resolver.clickBehaviors.contains(ButtonBehavior.FORM_SUBMIT)) {
            quick.handleViewEvent(ViewEventType.TAP, null)
        }
        // The context comes from the View in extra, falling back to the application context from
        // UAirship.
        quick.handleTap((extra as View).context ?: UAirship.getApplicationContext())
        quick.view?.setEnabled(true)
    }

    /**
     * Dispatches each upstream value by branch. Cases that forward call emit on another collector,
     * so they suspend until downstream has handled the value.
     */
    override suspend fun emit(input: Any?) {
        when (branch) {
            0 -> {
                val event = input as Event
                val scope = extra as Scope
                val handler = owner as Handler
                // Branch 0 passes the event and the scope from extra to the handler in owner
                // unchanged.
                handler.handle(scope, event)
            }

            1 -> {
                // Looks up the SettingKey from extra in the incoming map and forwards the result.
                // A missing key forwards null rather than skipping the value.
                val value = (input as Map<*, *>)[extra as SettingKey]
                (owner as FlowCollector<Any?>).emit(value)
            }

            2 -> {
                val event = input as InboundEvent
                // Logs each inbound event at verbose level, prefixed with "<".
                UALog.v("< $event")
                val screen = extra as ScreenModel
                val viewModelScope = owner as CoroutineScope
                // Two separate launches run processEvent and applyEvent as independent coroutines
                // in the owner scope. Neither waits for the other, their order is not fixed, and
                // emit returns without waiting for either.
                viewModelScope.launch { screen.processEvent(event) }
                viewModelScope.launch { screen.applyEvent(event) }
            }

            3 -> {
                val inputSnapshot = input as ScreenSnapshot
                val state = inputSnapshot.state
                // A fresh settings snapshot is read on every emission, so the options follow the
                // latest session settings.
                val enabled = ((extra as ScreenModel).environment.settings as SessionSettings).snapshot().isEnabled()
                val options = DisplayOptions(enabled)
                val sections = ListSectionUtils.flatten(ListSectionUtils.sections(state, options))
                val header = state.header
                val title = header.title
                val fields = inputSnapshot.fields
                // Each field maps to a FieldStatus built from two copies of its not-hidden flag,
                // so a hidden field gets false for both.
                val entries = fields.associateWith { field ->
                    FieldStatus(!ListSectionUtils.isHidden(field), !ListSectionUtils.isHidden(field))
                }
                // Assembles the view state from the snapshot, the options, the flattened sections
                // and the header title and subtitle, then emits it to owner wrapped in
                // StateUpdate.
                val screenState = ScreenViewState(
                    state, options, sections, title, header.subtitle,
                    inputSnapshot.selected, inputSnapshot.values, fields, entries
                )
                (owner as FlowCollector<StateUpdate>).emit(StateUpdate(screenState))
            }

            4 -> {
                val listen = input as Boolean
                val holder = owner as Ref.ObjectRef<Job?>
                // True starts observe in the watcher's own scope and stores the Job in the shared
                // holder; false cancels the stored job. A false that arrives before any true does
                // nothing, because the element is still null.
                if (listen) {
                    val client = extra as Watcher
                    holder.element = client.scope.launch { client.observe() }
                } else {
                    holder.element?.cancel()
                }
            }

            5 -> {
                val source = input as SessionState
                val holder = owner as StateObserver
                // The block runs when the observer was already notified or the new state differs
                // from the one in extra. A first emission equal to extra leaves notified false and
                // does nothing.
                if (holder.notified || source != extra as SessionState) {
                    // The listener list is expected to be empty here.
                    val iterator = (holder.listeners as CopyOnWriteArrayList<*>).iterator()
                    if (iterator.hasNext()) {
                        throw Unreachable.fromIterator(iterator)
                    }
                    // Once this flag is set, every later emission enters the block whatever the
                    // state.
                    holder.notified = true
                }
            }

            6 -> {
                val channelId = input as String
                val delegate = owner as ChannelManager
                // The broadcast is sent only when the runtime options enable it, but listeners are
                // told in either case.
                if (delegate.runtimeConfig.options().broadcastEnabled) {
                    // Package and category both use the app's own package name, and setPackage
                    // limits delivery to that package.
                    val intent = Intent("com.urbanairship.CHANNEL_CREATED")
                        .setPackage(UAirship.getPackageName())
                        .addCategory(UAirship.getPackageName())
                        .putExtra("channel_id", channelId)

                    // A failure to send is logged and swallowed, so the listener loop below still
                    // runs.
                    try {
                        (extra as Application).sendBroadcast(intent)
                    } catch (e: Exception) {
                        UALog.e(e) { "Failed to send channel created broadcast" }
                    }
                }

                // Listeners are called in list order on the collecting coroutine, each with the
                // new channel id.
                for (listener in delegate.listeners) {
                    listener.onChannelCreated(channelId)
                }
            }

            7 -> {
                // Turns each entry into a ListItem with name, id and extras, then keeps only the
                // items that pass the predicate from extra. An empty result is still emitted, as
                // an empty list.
                val items = (input as List<Entry>).map { ListItem(it.name, it.id, it.extras) }
                val predicate = (extra as ItemFilter).predicate
                val filteredEntries = items.filter { predicate(it) }

                (owner as FlowCollector<List<ListItem>>).emit(filteredEntries)
            }

            8 -> {
                val bundle = input as PreferenceSnapshot
                // A missing or empty session nonce emits null instead of MetricsData. The other
                // keys are read only when a nonce is present.
                val nonce = bundle[MetricKeys.SESSION_NONCE] ?: ""
                var metrics: MetricsData? = null
                if (nonce.isNotEmpty()) {
                    // Missing numeric values default to -1, missing OS name and ids to an empty
                    // string, and missing flags to false. Latitude, longitude, manufacturer,
                    // model, OS version and package name stay null.
                    val screenWidth = bundle[MetricKeys.SCREEN_WIDTH] ?: -1
                    val screenHeight = bundle[MetricKeys.SCREEN_HEIGHT] ?: -1
                    val orientation = bundle[MetricKeys.ORIENTATION] ?: -1
                    val battery = bundle[MetricKeys.BATTERY_LEVEL] ?: -1
                    val latitude = bundle[MetricKeys.LATITUDE]
                    val longitude = bundle[MetricKeys.LONGITUDE]
                    val manufacturer = bundle[MetricKeys.MANUFACTURER]
                    val model = bundle[MetricKeys.MODEL]
                    val emulator = bundle[MetricKeys.EMULATOR] ?: false
                    val osName = bundle[MetricKeys.OS_NAME] ?: ""
                    val osVersion = bundle[MetricKeys.OS_VERSION]
                    val packageName = bundle[MetricKeys.PACKAGE_NAME]
                    val packageLegacyVersionCode = bundle[MetricKeys.VERSION_CODE]
                    val appVersion = bundle[MetricKeys.VERSION_NAME]
                    extra as DeviceMetricsSource
                    // Only version codes of 1 or above give an app version.
                    val formattedVersion = packageLegacyVersionCode
                        ?.takeIf { it >= 1 }
                        ?.let { AppVersion(it, appVersion) }
                    val uniqueId = bundle[MetricKeys.UNIQUE_ID] ?: ""
                    val sessionId = bundle[MetricKeys.SESSION_ID] ?: ""
                    val appSessionData = bundle[MetricKeys.APP_SESSION_FLAG] ?: false
                    val sessionData = bundle[MetricKeys.SESSION_FLAG] ?: false

                    // The arguments are positional, so this list must follow the MetricsData
                    // constructor order. The nonce goes into the slot after uniqueId.
                    metrics = MetricsData(
                        screenWidth,
                        screenHeight,
                        orientation,
                        battery,
                        latitude,
                        longitude,
                        manufacturer,
                        model,
                        emulator,
                        osName,
                        osVersion,
                        packageName,
                        formattedVersion,
                        uniqueId,
                        nonce,
                        sessionId,
                        appSessionData,
                        sessionData
                    )
                }
                (owner as FlowCollector<MetricsData?>).emit(metrics)
            }

            9 -> {
                val windowInfoList = input as WindowList
                val uaWindowManager = extra as SplitRuntime

                // Only the first non-null feature is checked, and it is emitted only if it is a
                // WindowInfo. If that first entry is some other type, nothing is emitted, even
                // when a later entry is a WindowInfo.
                val windowInfo = windowInfoList.features.firstOrNull { it != null } as? WindowInfo
                if (windowInfo != null) {
                    (owner as FlowCollector<WindowInfo>).emit(windowInfo)
                }
            }

            10 -> {
                val update = input as Update
                // The stored status is decoded from JSON on every value, and the update is
                // forwarded only when it differs from the stored one. A value equal to the saved
                // status is dropped.
                if (update != (extra as AppSettings).read("NOTIFICATION_STATUS") { json -> Update.fromJson(json) }) {
                    (owner as FlowCollector<Any?>).emit(input)
                }
            }

            11 -> {
                val inputs = input as FormInputState
                // Once the form is submitted, no value reports anything.
                if (inputs.submitted) return

                // Reporting happens only when at least one input is displayed. Otherwise
                // collection goes on, and a later value can still report.
                if (inputs.displayedInputs.isNotEmpty()) {
                    val formData = inputs.formInfo()
                    val form = FormDisplayData(formData.identifier, formData.formType, formData.responseType)
                    val formEventSink = owner as BaseModel
                    // The layout data is built with the form info, so the display event carries
                    // the form's context.
                    val displayEvent = formEventSink.layoutState.layoutData(formInfo = formData)
                    // Reports the display, then sends DISPLAYED to the layout event handler and
                    // cancels the scope in extra. Cancelling stops further collection, so a later
                    // value cannot report again.
                    formEventSink.report(FormDisplayEvent(form, displayEvent))

                    (formEventSink.environment.eventHandler as LayoutEventHandler).onEvent(FormEvent.DISPLAYED)

                    (extra as CoroutineScope).cancel("Successfully reported form display.")
                } else {
                    UALog.v("Skipped form display reporting! No inputs are currently displayed.")
                }
            }

            12 -> {
                val screenState = input as FormResult
                val version = extra as MutableStateFlow<*>
                val formModel = owner as FormStateMapper
                // Applies the result items together with the value the flow in extra holds when
                // each result arrives.
                formModel.applyState(screenState.items, version.value)
            }

            13 -> {
                val state = input as FieldState?

                val flagValue = if (state == null) {
                    null
                } else {
                    val formModel = extra as FormModel
                    when (state) {
                        FieldState.PHONE_NUMBER -> formModel.phoneNumber()
                        FieldState.SMS_ADVANCED_OPT_IN -> formModel.smsAdvancedOptIn()
                        FieldState.AUTOMATION -> formModel.automation()
                    }
                }

                if (flagValue != null) {
                    (owner as FlowCollector<Any?>).emit(flagValue)
                }
            }

            14 -> {
                // Branch 14 accepts only Unit signals and runs the full click sequence for each
                // one.
                input as Unit
                performClick()
            }

            15 -> {
                val pendingForm = input as ViewState
                val chatState = (extra as ModelEnvironment).formStore as FormDataStore
                val formId = pendingForm.identifier

                // Looks up the stored entry for the view's identifier in the store's current map.
                // An unknown id submits with no inputs.
                val targetEntry = (chatState.entries.value as Map<*, *>)[formId] as FormEntry?
                val inputs = targetEntry?.inputs ?: emptyList()

                val submittedFormData = pendingForm.toSubmission(inputs)

                (owner as FlowCollector<Any?>).emit(submittedFormData)
            }

            16 -> {
                // The field state is null when no page matched, and then the runnable receives
                // null actions.
                val (submitButton, fieldState) = input as Pair<ViewState, FormFieldState?>
                val currentState = fieldState?.actions
                val action = ActionPerformedHandler(extra as FormRegistry, submitButton)
                val view = owner as GestureScrollView
                // Wraps the registry and submit state in an ActionPerformedHandler and hands it,
                // with the page actions, to ViewTasks.post instead of running it inside emit.
                ViewTasks.post(view, ActionSubmitRunnable(currentState, view, action))
            }

            17 -> {
                val event = input as ViewState
                val registry = extra as FormRegistry
                // Finds the registry page whose id equals the current page id. The pair carries
                // null when none matches, which is the shape branch 16 destructures.
                val field = registry.pages.firstOrNull { it.id == event.currentPageId() }
                (owner as FlowCollector<Pair<ViewState, FormFieldState?>>).emit(event to field)
            }

            18 -> {
                val gesture = input as PagerGesture
                // The first rule without a predicate, or whose predicate matches, decides the behavior.
                val rule = (owner as ArrayList<BehaviorRule>).firstOrNull { it.predicate?.matches(gesture) ?: true }
                val behavior = rule?.behavior
                val registry = extra as FormRegistry
                // With no matching rule, a paused pager is resumed; PAUSE pauses it; any other
                // behavior posts nothing. For example, with no rules and a paused state RESUME is
                // posted, and with no rules and a running state nothing happens.
                when (behavior) {
                    null -> if ((registry.bus.source.state.value as ViewState).paused) {
                        registry.bus.post(PagerEvent.RESUME)
                    }

                    PageBehavior.PAUSE -> registry.bus.post(PagerEvent.PAUSE)
                    else -> Unit
                }
            }

            19 -> {
                val response = input as ViewState
                // The page count is the number of page ids. It is combined with the index, last
                // index and history from the state and the swipe flag from the PagerSource in
                // extra.
                val pageCount = response.pageIds.size
                val enabled = (extra as PagerSource).canSwipe()
                (owner as FlowCollector<FormSummary>).emit(
                    FormSummary(pageCount, response.pageIndex, response.lastPageIndex, response.pageHistory, enabled)
                )
            }

            // Branch 20 validates a text input on each change. It stores the raw text, marks the
            // status as validating, builds a result by input type, then either launches async
            // validation or sets VALID or INVALID at once, and finally records the field in the
            // form state.
            20 -> {
                val (text, region) = input as Pair<String, PhoneRegionRule?>
                val state = owner as FormController
                state.textValue.update { text }
                val status = extra as MutableStateFlow<ValidationState?>
                // Empty text with no earlier status leaves the status null, so an untouched empty
                // field never shows a validating state.
                if (text.isNotEmpty() || status.value != null) {
                    status.update { ValidationState.VALIDATING }
                }

                val trimmedInput = text.trim()
                val formConfig = state.info as TextInputInfo
                val channelId = formConfig.attributeName
                val properties = if (trimmedInput.isNotEmpty()) JsonData.wrap(trimmedInput) else null
                // The attribute map is built only when both an attribute name and a non-empty
                // value exist; otherwise it is null.
                val attributeValue = if (channelId != null && properties != null) {
                    mapOf(channelId to properties)
                } else null

                val latchedId = formConfig.base.identifier
                val identifier = formConfig.inputType

                val validationResult = if (trimmedInput.isNotEmpty()) {
                    when (identifier) {
                        FieldType.EMAIL -> {
                            val builtPayload = ChannelRequest { trimmedInput }
                            // Email validation runs asynchronously with a 1.5 second timeout
                            // passed to AsyncValidation, while the phone case passes no timeout.
                            val timeout = 1.5.seconds
                            ValidationJob(
                                AsyncValidation({ state.validateEmail(builtPayload, attributeValue) }, timeout)
                            )
                        }

                        FieldType.SMS -> {
                            // Without a region rule, an SMS value becomes ValidationValid with a
                            // null result, which sets INVALID below.
                            if (region == null) {
                                ValidationValid(null)
                            } else {
                                val prefix = CountryPrefix(region.prefix)
                                val digits = region.digits
                                // The digit bounds come from the region rule and are null when the
                                // rule has none.
                                val extraRegion = DigitRange(digits?.min, digits?.max)
                                val payload = NamedUserRequest(PhoneNumber(trimmedInput, prefix, extraRegion))
                                ValidationJob(
                                    AsyncValidation({ state.validatePhone(payload, attributeValue) })
                                )
                            }
                        }

                        FieldType.NUMBER, FieldType.TEXT, FieldType.TEXT_MULTILINE -> {
                            // Plain inputs are accepted at once with the trimmed text, an optional
                            // default address id wrapped in a one-item list, and the attribute
                            // map.
                            val defaultAddressId = state.defaultAddressFor(trimmedInput)
                            ValidationValid(ScheduleResultInfo(trimmedInput, defaultAddressId?.let { listOf(it) }, attributeValue))
                        }
                    }
                } else {
                    // Empty input is valid only when acceptsEmpty allows it; otherwise a null
                    // result marks the field INVALID.
                    val defaultAddressId = state.defaultAddressFor(trimmedInput)
                    val isAllowed: (String) -> Boolean = { value -> state.acceptsEmpty(value) }
                    if (isAllowed(trimmedInput)) {
                        ValidationValid(ScheduleResultInfo(trimmedInput, defaultAddressId?.let { listOf(it) }, attributeValue))
                    } else {
                        ValidationValid(null)
                    }
                }

                if (validationResult is ValidationJob) {
                    // An async job updates the status flow itself in the controller scope, and the
                    // field is recorded below without waiting for that job.
                    state.scope.launch { validationResult.validation.await(status) }
                } else if (validationResult is ValidationValid) {
                    status.update { if (validationResult.result != null) ValidationState.VALID else ValidationState.INVALID }
                }

                // The holder carries the input type, the base identifier, the raw text and the
                // result, and it is stored under the parent form's identifier.
                val value = ValidationResultHolder(identifier, latchedId, text, validationResult)
                state.formState.updateField(value, state.parentForm.identifier)
            }

            21 -> {
                val bundle = input as PreferenceSnapshot
                extra as ContextProvider
                // Only the app session id is read from the snapshot, and it may be null.
                val appSessionId = bundle[ContextKeys.APP_SESSION_ID]

                val contextData = ContextResult(appSessionId)

                (owner as FlowCollector<ContextResult>).emit(contextData)
            }

            22 -> {
                // Skips the first value and passes on the rest.
                val holder = owner as Ref.IntRef

                if (holder.element >= 1) {
                    (extra as FlowCollector<Any?>).emit(input)
                } else {
                    // The counter stops at 1, so it does not keep growing after the first value is
                    // skipped.
                    holder.element++
                }
            }

            23 -> {
                // Passes values on while the predicate holds, then stops the collection.
                if ((owner as suspend (Any?) -> Boolean)(input)) {
                    (extra as FlowCollector<Any?>).emit(input)
                } else {
                    // The abort exception carries this collector as its owner, so the enclosing
                    // operator can tell its own abort apart from other ones.
                    throw AbortFlowException(this)
                }
            }

            24 -> runOnce((input as Number).toInt())

            else -> {
                // Items that fail to decode are dropped, the rest are sorted by Item.ORDER, and
                // any whose expiry is before the current time are removed. Items with no expiry
                // are kept.
                val decoded = (input as List<ItemHolder>).mapNotNull { it.toItem() }
                val rules = extra as ListHolder

                val decodedItems = decoded
                    .sortedWith(Item.ORDER)
                    .filterNot { it.expiry?.before(Date()) == true }

                (owner as FlowCollector<List<Item>>).emit(decodedItems)
            }
        }
    }
}
