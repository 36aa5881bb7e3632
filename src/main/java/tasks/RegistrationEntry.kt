/*
 * Defers one of many small actions, usually cleanup, as a Runnable that can be posted or enqueued,
 * keeping the receiver in target and choosing the action by the integer tag. On each run the code
 * casts target to the type that tag expects, so a mismatched pair fails with ClassCastException at
 * run time rather than at construction. The class keeps no state of its own: every effect lands on
 * target or on objects reached through it. Tags 0 through 28 have their own branches, and any
 * other tag hands target to ActionHolder.execute.
 */
package tasks

import actions.ActionHolder
import actions.RunnableHolder

import adapters.ReplyAdapter

import callbacks.CallbackRunnable
import app.dispatch4.PendingCall

import channels.BasicMessageChannel

import executors.TaskExecutor

import finalization.FinalizationHandler

import foundation.Closeable2

import app.platform.bridge.DelegatingHandler

import instances.InstanceManager
import app.messaging.RemovalCallback

import lifetime.ReferenceCounter
import lifetime.Releasable

import maps.IndexedMap

import messages.MessageQueue

import modal.ModalController

import network.NetworkCallback

import pigeon.InstanceManagerApi

import preferences.PreferencesQueue

import queue.QueuedMessage

import requests.RequestBuilder

import resources.SharedCloseable

import runtime.Disposable

import streams.Connection
import streams.ScheduledTask
import streams.Subscription

import app.image2.Throttle

import views.ViewHolder

import work.ClosableTask

import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.HandlerThread
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.U_2

import com.appsflyer.AFLogger

import java.util.ArrayDeque

/** Runs one of several deferred actions on [target], chosen by [tag]. */
class RegistrationEntry(
    @JvmField val target: Any?,
    @JvmField val tag: Int,
) : Runnable {

    /**
     * Each call repeats the chosen action; only tags 3 and 28 change state in a way that affects
     * later calls.
     */
    override fun run() {
        when (tag) {
            // The active flag is cleared before update, so update already sees the scope as
            // inactive.
            0 -> with(target as ScopeHolder) {
                scope.active = false
                scope.update()
            }
            // Drops one reference and closes once none remain.
            1 -> with(target as SharedCloseable) {
                // The inner synchronized on the same lock re-enters without blocking, since JVM
                // monitors are reentrant.
                synchronized(lock) {
                    if (!closed) {
                        count -= 1
                        if (count <= 0L) {
                            // Example: a count of 1 drops to 0 and triggers release; a count of 0
                            // drops to -1, which records an IllegalStateException in error and
                            // skips release.
                            if (count < 0) {
                                val failure = IllegalStateException()
                                synchronized(lock) {
                                    error = failure
                                }
                            } else {
                                release()
                            }
                        }
                    }
                }
            }
            // quit stops the thread's looper without draining messages still queued.
            2 -> (target as HandlerThread).quit()
            // Releases strong references of collected instances, then reschedules itself.
            3 -> with(target as InstanceManager) {
                // Once closed, the loop is skipped and the entry is not posted again, which ends
                // the polling cycle.
                if (!closed) {
                    while (true) {
                        // poll returns null when no collected reference is waiting, which ends
                        // this pass.
                        val ref = pendingRefs.poll() ?: break
                        // References with no recorded id are skipped rather than ending the pass.
                        val id = refIds.remove(ref) ?: continue
                        refsById.remove(id)
                        keysById.remove(id)
                        val api = (finalizationListener as FinalizationHandler).api as InstanceManagerApi
                        val callback = RemovalCallback(1, id)
                        // Each id is sent alone as a one-element list, so one message goes out per
                        // released instance.
                        BasicMessageChannel(
                            api.messenger,
                            "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                            InstanceManagerApi.codec,
                            null,
                        ).send(listOf(id), ReplyAdapter(callback, 25))
                    }
                    // Posting releaseRunnable again keeps polling every delayMillis for as long as
                    // the manager stays open.
                    handler.postDelayed(releaseRunnable as RegistrationEntry, delayMillis)
                }
            }
            4 -> (target as Connection).close()
            5 -> with(target as ScheduledTask) {
                cancelled = true
                notifyCancelled()
            }
            6 -> (target as Closeable2).close()
            7 -> (target as Disposable).dispose()
            8 -> {
                // A null map means there is nothing to cancel.
                val subscriptions = (target as ModalController).subscriptions as IndexedMap<*, *>?
                if (subscriptions != null) {
                    for (sub in subscriptions.values) {
                        (sub as Subscription).cancel()
                    }
                }
            }
            9 -> (target as ViewHolder).release()
            10 -> (target as ClosableTask).run {
                closed = true
                notifyClosed()
            }
            11 -> {
                val subscriptions = (target as RequestBuilder).subscriptions as IndexedMap<*, *>?
                if (subscriptions != null) {
                    for (sub in subscriptions.values) {
                        (sub as Subscription).cancel()
                    }
                }
            }
            // The callback goes through the call's executor instead of running on the current
            // thread.
            12 -> {
                val pending = target as PendingCall
                (pending.executor as TaskExecutor).enqueue(CallbackRunnable(pending, 4))
            }
            13 -> with(target as NetworkCallback) {
                val manager = managerHolder.manager as ConnectivityManager
                // Reads the capabilities of the currently active network and passes the resulting
                // connection types to sink.
                sink.success(DelegatingHandler.getConnectionTypes(manager.getNetworkCapabilities(manager.activeNetwork)))
            }
            14 -> with(target as U_2) {
                // When c is 0, d is set before ON_PAUSE is dispatched, so the check below can also
                // send ON_STOP in the same run.
                if (c == 0) {
                    d = true
                    g.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (b == 0 && d) {
                    g.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    e = true
                }
            }
            // Runs queued messages while none is in progress.
            15 -> {
                val q = target as MessageQueue
                // The head stays in the list while it runs and is removed only afterwards; if it
                // sets current, the loop stops after that removal.
                while (q.pending.isNotEmpty() && q.current == null) {
                    (q.pending[0] as QueuedMessage).task.run()
                    q.pending.removeAt(0)
                }
            }
            // Clearing the flag lets the throttle schedule again.
            16 -> (target as Throttle).scheduled = false
            17 -> AFLogger.c(target as (Any?) -> Unit)
            18 -> (target as com.batch.android.c0.b_2).m()
            19 -> com.batch.android.e0.c_2.b(target as com.batch.android.e0.c_2)
            20 -> com.batch.android.j1.d_2.a(target as com.batch.android.j1.d_2)
            21 -> com.batch.android.m0.b_2.n(target as com.batch.android.m0.b_2)
            22 -> com.batch.android.r0.h_2.e(target as com.batch.android.r0.h_2)
            23 -> (target as com.google.android.material.timepicker.e_2).h()
            // Stores the queue as one separator-joined string.
            24 -> with(target as PreferencesQueue) {
                // Holding the deque's monitor keeps other threads that lock it from changing the
                // items during iteration.
                synchronized(items as ArrayDeque<*>) {
                    val editor = (preferences as SharedPreferences).edit()
                    val queueKey = key as String
                    val builder = StringBuilder()
                    for (item in items as ArrayDeque<*>) {
                        builder.append(item as String)
                        // A separator follows every item, including the last, so items a and b
                        // with separator ; are stored as a;b;.
                        builder.append(separator as String)
                    }
                    // commit writes synchronously on the calling thread.
                    editor.putString(queueKey, builder.toString()).commit()
                }
            }
            25 -> {
                val request = target as com.google.firebase.messaging.E_2
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + request.a.action + " finishing.",
                )
                // Completes the pending result with null after the warning is logged.
                request.b.d(null)
            }
            26 -> with(target as Releasable) { resource.release() }
            27 -> with(target as ReferenceCounter) { count-- }
            // The runnable runs at most once: it is cleared after running, so later runs do
            // nothing, unless run throws first.
            28 -> with(target as RunnableHolder) {
                if (runnable != null) {
                    runnable!!.run()
                    runnable = null
                }
            }
            else -> ActionHolder.execute(target as ActionHolder)
        }
    }
}
