/*
 * Routes every value collected from a flow to one of many handlers, chosen by the integer kind
 * fixed at construction, with target holding the object that branch acts on. Each branch casts
 * target and value to the types it expects, so a mismatched pair fails with ClassCastException on
 * the first emission. Engine updates, activities and outgoing events are handed to the helper
 * methods processUpdates, dispatchToActivity and checkAndReport. Branches that emit to flows, wait
 * on them or call suspending members hold back the upstream flow until they return. Any kind
 * without its own branch stores the value in a ValueHolder.
 */
package app.airship.dispatch

import android.app.Activity
import android.view.animation.PathInterpolator
import androidx.lifecycle.LiveDataScope
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import appstate.AppState
import callbacks.ValueConsumer
import com.google.android.gms.internal.mlkit_vision_face_bundled.a5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.j5
import com.urbanairship.UALog
import com.urbanairship.UAirship
import com.urbanairship.android.framework.proxy.CustomMessageActivity
import com.urbanairship.android.framework.proxy.CustomMessageCenterActivity
import com.urbanairship.messagecenter.ui.view.MessageListView
import com.urbanairship.permission.PermissionsActivity
import communication.CommunicationManager
import communication.NetworkTrigger
import communication.ScheduledAttempt
import communication.WaitingForNetwork
import delivery.EventSender
import engine.AppStateUpdate
import engine.EngineUpdate
import engine.TriggerProcessor
import environment.Environment
import events.OutgoingEvent
import forms.FormController
import handlers.EventHandler
import indicator.IndicatorBinding
import info.ToggleInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import latest.HeldValue
import latest.ValueHolder
import layout.BranchingRules
import layout.EventType
import listeners.ListenerRegistry
import logging.Logger
import messagelist.ListEvent
import messagelist.ListStateEvent
import messagelist.ListUpdate
import messagelist.ListViewModel
import network.NetworkState
import observer.PaneObserver
import foldinfo.LayoutInfo
import pager.BranchingPager
import payloads.RemotePayload
import progress.ProgressBinding
import prompts.PromptController
import prompts.PromptHandler
import queue.EventQueue
import queue.QueuedEvent
import remotedata.RemoteDataHandler
import reporting.AttributeValue
import reporting.Clock
import reporting.FieldAttributes
import reporting.FieldInput
import results.PrimaryEvent
import results.ResultEvent
import results.SecondaryEvent
import session.SessionTracker
import state.FormState
import state.PageViewTracker
import state.PagerState
import state.ValidationStatus
import status.NotificationStatus
import status.StatusEmitter
import store.FinalState
import store.StoreController
import streams.EventStream
import streams.EventStreamHandler
import streams.StreamRegistry
import streams.StreamStatus
import summaries.PagerInfo
import summaries.PagerSummary
import summaries.PagerSummaryEvent
import tracking.PagerTracker
import transition.BoundsTransition
import transition.Transition
import transition.TransitionRunner
import values.ValueList
import views.ButtonModel
import views.IndicatorModel
import views.PageItem
import views.PagerModel
import views.ProgressUpdate
import views.ToggleModel
import widgets.PageIndicator
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Casts to generic flows, lists and function types only check the raw class at runtime, so a wrong
 * element type surfaces later, where the elements are used.
 */
@Suppress("UNCHECKED_CAST")
class SwitchingCallback(
    val target: Any?,
    val kind: Int,
) : FlowCollector<Any?> {
    /**
     * The kind never changes after construction, so every call on one instance takes the same
     * branch.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (target as MessageListView).d(value as ListUpdate)
            1 -> {
                val event = value as ListEvent
                // Every list event is logged, but only state events are written to the view
                // model's saved state under the key "state"; other events stop after logging.
                UALog.v("> $event")

                (event as? ListStateEvent)?.let { preferenceState ->
                    (target as ListViewModel).savedState.set("state", preferenceState)
                }
            }
            2 -> {
                val entries = value as Set<*>

                UALog.d { "Configuration and constraints have now been loaded for: $entries" }

                val target = target as TriggerProcessor
                // Takes at most one deferred trigger per emitted set, the one with the lowest
                // priority value: with priorities 3 and 1 pending, the 1 is chosen. With none
                // pending, the branch returns without launching or waiting.
                val deferredTrigger =
                    target.deferredTriggers.value.minByOrNull { it.priority } ?: return

                UALog.d { "Swapping deferred trigger: $deferredTrigger" }

                // Removing the trigger before launching it means a later emission picks the
                // next-lowest trigger instead of running this one again.
                target.deferredTriggers.update { state ->
                    state.toMutableSet().also { it.remove(deferredTrigger) }
                }

                // Wait until the launched trigger reports that it is ready.
                val ready = MutableStateFlow(false)
                target.scope.launch {
                    target.runDeferred(deferredTrigger, ready)
                }
                // Suspends this collector until runDeferred sets ready to true, so the next set is
                // not collected before this trigger is ready; if it never does, collection stays
                // suspended.
                ready.first { it }
            }
            3 -> processUpdates(value as List<EngineUpdate>?)
            4 -> dispatchToActivity(value as Activity)
            5 -> checkAndReport(value as OutgoingEvent)
            6 -> (target as EventStream).refresh()
            7 -> {
                val (event, status) = value as Pair<QueuedEvent, StreamStatus>
                // Refreshes the stream for the event's type only when its status is both
                // subscribed and active. A type with no registered stream is skipped by the safe
                // call.
                if (status.isSubscribed && status.isActive) {
                    (target as StreamRegistry).streams[event.type()]?.refresh()
                }
            }

            8 -> {
                val event = value as QueuedEvent
                val queue = EventQueue.shared
                val types = listOf(event.type())
                // Take the queued events of this type out of the queue and dispatch each of them.
                val removed =
                    synchronized(queue.lock) {
                        val matched = ArrayList<QueuedEvent>()
                        // The predicate both tests and collects, so matched holds exactly the
                        // removed events in queue order. Doing this under queue.lock keeps the
                        // removal from interleaving with other code that takes the same lock on
                        // the queue.
                        queue.pending.removeAll { pending ->
                            (pending.type() in types).also { matches ->
                                if (matches) matched.add(pending)
                            }
                        }
                        matched
                    }

                // Dispatch runs after the lock is released, so the handlers never run while the
                // queue is locked.
                removed.forEach { pending ->
                    EventStreamHandler.dispatch(UAirship.getApplicationContext(), pending.payload())
                }
            }
            9 -> {
                val payloads = value as List<RemotePayload>
                // Payload data are gathered in input order into one list; an empty input still
                // builds and passes an empty list.
                val builder = ValueList.newBuilder()
                for (payload in payloads) {
                    builder.add(payload.data)
                }
                val data = builder.build()
                // A processing failure is logged and swallowed, so this collector keeps receiving
                // later emissions.
                try {
                    (target as RemoteDataHandler).processRemoteData(data)
                } catch (e: Exception) {
                    UALog.e(e, "Failed to process remote data")
                }
            }
            10 -> {
                (target as PromptController).callback.complete(2)
            }
            11 -> {
                (target as PromptHandler).complete(2)
            }
            12 -> (target as LiveDataScope<Any?>).emit(value)
            13 -> {
                val layoutInfo = value as LayoutInfo
                // Without a holder the layout info is dropped and nothing animates.
                val holder = (target as PaneObserver).holder ?: return
                val panel = holder.view as SlidingPaneLayout
                panel.w = layoutInfo

                // Animate the pane into its new layout.
                val animator: Transition = BoundsTransition()
                // A 300 ms bounds transition whose cubic easing curve runs from (0, 0) to (1, 1)
                // through the control points (0.2, 0) and (0, 1).
                animator.duration = 300L
                animator.interpolator = PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f)

                // The transition begins before the layout request, so the layout pass that applies
                // the new info only runs after it has started.
                TransitionRunner.begin(panel, animator)
                panel.requestLayout()
            }
            14 -> {
                val controller = target as StoreController
                // Refreshes only while the store is not in a final state; once it is final,
                // further emissions do nothing.
                if (controller.states.current() !is FinalState) {
                    controller.refresh(true)
                }
            }
            15 -> {
                val status = value as NotificationStatus
                (target as StatusEmitter).send("NOTIFICATION_STATUS", status)
                // The same status goes both to the emitter and into the shared event queue.
                EventQueue.shared.add(QueuedEvent(status), true)
            }
            16 -> {
                // False finishes the activity; true leaves it open.
                if (!(value as Boolean)) (target as CustomMessageActivity).finish()
            }
            17 -> {
                if (!(value as Boolean)) (target as CustomMessageCenterActivity).finish()
            }
            18 -> {
                val event = value as ResultEvent
                val handler = target as EventHandler
                // Result events that are neither primary nor secondary are ignored.
                if (event is PrimaryEvent) {
                    handler.handlePrimary(event.payload)
                } else if (event is SecondaryEvent) {
                    handler.handleSecondary(event.payload)
                }
            }
            19 -> {
                // Every value fails here: null with a NullPointerException, anything else with a ClassCastException.
                if (value == null) {
                    (target as Environment).source
                    throw NullPointerException()
                }
                throw ClassCastException()
            }
            20 -> {
                // Only the error and pending states trigger revalidation; every other status does
                // nothing.
                when (value as ValidationStatus) {
                    ValidationStatus.ERROR, ValidationStatus.PENDING_VALIDATION ->
                        (target as FormController).revalidate()
                    else -> {}
                }
            }
            21 -> (target as ValueConsumer).accept(value)

            22 -> {
                val isAgree = value as Boolean
                val model = target as ToggleModel
                val formController = model.formController
                val info = model.info as ToggleInfo
                val identifier = info.field.identifier
                val isValid: (Boolean) -> Boolean = { model.isValid(it) }
                val attributeName = info.attributeName
                // The attribute map exists only when both name and value are set; if either is
                // null, no attributes are attached.
                val attributes =
                    if (attributeName != null && info.attributeValue != null) {
                        mapOf(attributeName to info.attributeValue)
                    } else {
                        null
                    }
                // The field value is always reported, but attributes are attached only when the
                // model judges the new value valid; otherwise the field carries empty attributes.
                val fieldAttributes =
                    if (isValid(isAgree)) {
                        FieldAttributes(AttributeValue(isAgree, null, attributes))
                    } else {
                        FieldAttributes(null)
                    }

                formController.updateField(FieldInput(identifier, isAgree, fieldAttributes), model.context.scopeKey)
                if (a5_2.a(info.behaviors.eventHandlers as ArrayList<*>)) {
                    // The event carries the same toggle value that was just written to the form.
                    model.onEvent(EventType.FORM_INPUT, isAgree)
                }
            }

            23 -> {
                val pager = target as BranchingPager
                val formState = (pager.state as StateFlow<FormState>).value
                val history = pager.history as ArrayList<PageItem>
                val pages = pager.pages as ArrayList<PageItem>
                // Seeds the history with the first page, so history.last() below has a page to
                // start from.
                if (history.isEmpty() && pages.isNotEmpty()) {
                    history.add(pages.first())
                }
                val completed = pager.completed as MutableStateFlow<Boolean>
                val rules = pager.rules as BranchingRules
                // Completion is evaluated only while the pager is not yet completed, so
                // justCompleted is true at most once, on the change from false to true. A
                // completion without a predicate counts as matching.
                val justCompleted =
                    if (!completed.value) {
                        val isComplete =
                            rules.completions.firstOrNull { it.predicate?.matches(formState) ?: true } != null
                        completed.update { isComplete }
                        isComplete
                    } else {
                        false
                    }

                // The reported path is the history without its last page, followed by the branch
                // walk that starts at that last page.
                val previous = history.dropLast(1)
                var index = pages.indexOf(history.last())
                // Follow the branching from the current page until it ends or loops.
                val path: List<PageItem> =
                    if (index >= 0) {
                        // For example, with pages A, B, C, D and history [A, B], if B selects D
                        // and D has no branching, visited becomes [B, D] and the reported path is
                        // [A, B, D].
                        val visited = ArrayList<PageItem>()
                        while (index >= 0 && index < pages.size) {
                            val page = pages[index]
                            // Revisiting a page ends the walk, so a cycle of selectors cannot loop
                            // forever.
                            if (visited.contains(page)) {
                                UALog.w { "Branching loop detected at page $page" }
                                break
                            }
                            visited.add(page)
                            // The walk also ends when a page has no branching, no selector
                            // matches, or the selected id is not found, since indexOfFirst then
                            // returns -1 and ends the loop.
                            val branching = page.branching ?: break
                            val nextPageId =
                                branching.selectors
                                    ?.firstOrNull { it.predicate?.matches(formState) ?: true }
                                    ?.pageId ?: break
                            index = pages.indexOfFirst { it.id == nextPageId }
                        }
                        visited.toList()
                    } else {
                        emptyList()
                    }

                (pager.onPathChanged as (List<PageItem>, Boolean) -> Unit).invoke(previous + path, completed.value)
                // Actions from every matching completion are flattened in completion order;
                // completions with null actions contribute nothing.
                if (justCompleted) {
                    val actions =
                        rules.completions
                            .filter { it.predicate?.matches(formState) ?: true }
                            .mapNotNull { it.actions }
                            .flatten()
                    (pager.onCompleted as (List<Any?>) -> Unit).invoke(actions)
                }
            }
            24 -> {
                val model = target as PagerModel
                val pagerId = (model.viewState.pager.flow as MutableStateFlow<PagerState>).value.id
                val environment = model.environment
                val tracker = environment.tracker as PagerTracker
                // The current pager's view tracker, if there is one, is updated from the clock
                // before the summaries are built, so its summary reads the views after that
                // update.
                val elapsed = j5.f((environment.clock as Clock).now(), DurationUnit.MILLISECONDS)
                (tracker.pageViews as MutableStateFlow<Map<String, PageViewTracker>>).value[pagerId]?.update(elapsed)

                // Summaries are built for every tracked pager, but only the one for the current
                // pager is reported. A pager without a view tracker gets an empty view list, and
                // with no summary for the current pager nothing is reported.
                val summaries =
                    (tracker.pagerStates as MutableStateFlow<Map<String, PagerInfo>>).value.map { (key, pagerInfo) ->
                        val views =
                            (tracker.pageViews as MutableStateFlow<Map<String, PageViewTracker>>).value[key]?.views
                                ?: emptyList()
                        PagerSummary(key, views, pagerInfo.pageCount, pagerInfo.completed)
                    }
                val summary = summaries.firstOrNull { it.pagerId == pagerId }
                if (summary != null) {
                    model.report(PagerSummaryEvent(summary, model.layoutState.reportingContext()))
                }
            }
            25 -> {
                val state = value as PagerState
                val binding = (target as IndicatorModel).binding as IndicatorBinding?
                if (binding != null) {
                    val size = state.pageIds.size
                    val indicator = binding.view as PageIndicator
                    // The count is reset only when the page total changes, for example from 3 to 4
                    // pages, while the position is set on every state; with no binding, nothing is
                    // updated.
                    if (size != binding.count) {
                        indicator.setCount(size)
                        binding.count = size
                    }
                    indicator.setPosition(state.pageIndex)
                }
            }
            26 -> {
                val progress = value as ProgressUpdate
                // With no progress binding bound, the update is dropped.
                val binding = (target as IndicatorModel).binding as ProgressBinding?
                binding?.update(
                    progress.pageIndex,
                    progress.elapsed,
                    progress.duration,
                    progress.pageDurations,
                    progress.isPaused,
                )
            }

            // Every emitted value counts as one tap, and the value itself is ignored.
            27 -> {
                (target as ButtonModel).onEvent(EventType.TAP, null)
            }
            28 -> {
                val networkState = value as NetworkState
                val manager = target as CommunicationManager
                Logger.log(
                    "dtxCommunication",
                    "communication woken up by network state change to $networkState while in communication state ${manager.state}",
                )
                // Only a manager waiting for the network that now sees a connection schedules an
                // attempt, with zero delay; in every other case the change is just logged.
                if (manager.state == WaitingForNetwork && networkState.isConnected) {
                    manager.transition(ScheduledAttempt(Duration.ZERO, NetworkTrigger(), null))
                }
            }
            else -> {
                (target as ValueHolder).current.set(value as HeldValue)
            }
        }
    }

    /**
     * Only an exact PermissionsActivity class is skipped, since the classes are compared for
     * equality and a subclass does not match. For any other activity each registered listener gets
     * a delivery call, and the activity itself is not passed on.
     */
    suspend fun dispatchToActivity(it: Activity) {
        if (it::class.java == PermissionsActivity::class.java) {
            return
        }

        val x = target as ListenerRegistry
        for (listener in x.listeners()) {
            x.deliver(listener)
        }
    }

    /**
     * A null list is a no-op. Each update is emitted to the updates flow before any state change
     * it causes, and the emit may suspend the loop depending on that flow's buffering.
     */
    suspend fun processUpdates(list: List<EngineUpdate>?) {
        if (list == null) return
        val x = target as SessionTracker
        for (update in list) {
            (x.updates as MutableSharedFlow<EngineUpdate>).emit(update)

            // Moving to the foreground sets a fresh random task id, so each foreground period gets
            // its own id; moving to the background clears it. Other app states leave the state
            // unchanged.
            if (update is AppStateUpdate) {
                when (update.appState) {
                    AppState.FOREGROUND -> {
                        (x.state as MutableStateFlow<engine.EngineState>).update {
                            it.copy(taskId = UUID.randomUUID().toString())
                        }
                    }
                    AppState.BACKGROUND -> {
                        (x.state as MutableStateFlow<engine.EngineState>).update { it.copy(taskId = null) }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Events the sender rejects are logged as warnings and dropped without being sent.
     */
    suspend fun checkAndReport(event: OutgoingEvent) {
        UALog.v { "Sending event $event" }
        val sender = target as EventSender
        if (!sender.canSend(event)) {
            UALog.w { "Event can not be sent" }
            return
        }
        sender.send(event)
        UALog.v { "Event sent" }
    }
}
