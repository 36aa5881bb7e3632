/*
 * Packs many small background jobs into one Runnable: each constructor fixes taskType and fills
 * arg1, arg2 and arg3 in the order that the matching branch of run() later casts them back. A
 * slot's type therefore depends only on taskType, and a mismatch shows up as a ClassCastException
 * when run() executes, not at construction. The jobs include toggling work-constraint receivers,
 * pacing crash-report sends, summarizing inference latencies, serving secure-storage method calls,
 * resolving notification channels, delivering network responses and several measurement-service
 * operations. Types 23 to 27 run in private helpers that read the same slots.
 */
package app.tasks

import analytics.AppInfo
import analytics.BackoffState
import analytics.ConditionalProperty
import analytics.ConsentType
import analytics.EventNames
import analytics.EventParcel
import analytics.EventUtils
import analytics.InsetsAnimation
import analytics.JobCallback
import analytics.MeasurementEngine
import analytics.MeasurementHost
import analytics.MeasurementLogger
import analytics.MeasurementServiceBinder
import analytics.QueuedBatch
import analytics.ServiceConnector
import analytics.UploadResult
import analytics.UploadStatus
import analytics.UploadType
import analytics.UserAttribute
import android.animation.ValueAnimator
import android.app.NotificationManager
import android.app.Service
import android.app.job.JobParameters
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryChargingProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.BatteryNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.NetworkStateProxy
import androidx.work.impl.background.systemalarm.ConstraintProxy.StorageNotLowProxy
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver
import async.CompletionSource
import async.PendingTask
import behavior.HeaderScrollBehavior
import bridge.CallResult
import bridge.DeliveryResponse
import callables.ResultCallable
import callbacks.DeferredTask
import channels.ChannelCompat
import channels.ChannelDataManager
import checks.Checks
import com.mitanix.dimelosdk.utilities.DMXCustomLinearLayoutManager
import com.google.android.gms.internal.measurement.D_2
import com.google.android.gms.internal.measurement.L_2
import com.google.android.gms.internal.measurement.P_2
import com.google.android.gms.internal.measurement.b_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.m4_2
import com.google.android.material.appbar.AppBarLayout
import com.it_nomads.fluttersecurestorage.ciphers.e_2
import com.urbanairship.UAirship
import com.urbanairship.iam.view.MediaView
import common.ConsumerTask
import common.LatencyStatsBuilder
import common.LogTask
import common.WrappedValueList
import consumers.ResultConsumer
import firebase.installations.CrashReport
import delivery.DeliveryTask
import detector.DetectorConfig
import dispatch.DispatchCallback
import dispatch.Dispatcher
import display.DisplayHints
import executors.BackgroundExecutor
import followup.FollowUpTask
import handlers.DeferredCallback
import imaging.DefaultImageLoader
import imaging.ImageSource
import insets.AnimationBounds
import insets.InsetsAnimationDispatcher
import java.io.FileNotFoundException
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Locale
import java.util.RandomAccess
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import lifecycle.FragmentCallbacks
import listeners.LatchListener
import logging.LogEventBuilder
import media.MediaInfo
import messaging.CloudMessage
import messaging.IpcRequest
import messaging.RequestClient
import messaging.SyncExecutor
import methodcall.IncomingCall
import model.KeyedRequest
import model.StateHolder
import options.ModelOptions
import owners.TaskOwner
import reports.ReportSendQueue
import requests.NetworkError
import requests.NetworkRequest
import results.ResultSink
import runtime.JobRunner
import runtime.TaskHost
import securestorage.ResultWrapper
import securestorage.SecureStorageHandler
import sessions.SessionConfig
import sessions.SessionManager
import support.ChannelRegistry
import support.StatsEntryBuilder
import vision.AggregatedStats
import vision.EventKey
import vision.InferenceLatencyLogger
import vision.InferenceType
import vision.LatencyMultimap
import vision.LatencyStats
import vision.LogEventKind
import vision.RandomAccessValueList
import vision.TaskFactory
import vision.ValueKeySet
import volley.Request
import volley.Response
import workparams.WorkExtras
import worklog.WorkLogger
import workrun.WorkProcessor
import workrun.WorkToken
import app.work.ComponentToggler

/**
 * Runnable that performs one of several unrelated tasks, chosen by [taskType],
 * on the objects held in [arg1], [arg2] and [arg3].
 */
@Suppress("UNCHECKED_CAST")
class TaskDispatcher : Runnable {

    /**
     * Picks the branch of run(). It is set once at construction, while the slot fields stay
     * mutable. Values 0 through 27 each have a branch, and any other value falls to the
     * network-response delivery in the else branch.
     */
    @JvmField
    val taskType: Int

    @JvmField
    var arg1: Any? = null

    /**
     * Second slot. For several measurement types it holds the payload given to the typed
     * constructors: a property, event, attribute or AtomicReference.
     */
    @JvmField
    var arg2: Any? = null

    /**
     * Third slot. It usually holds the context, target or result receiver, such as the AppInfo for
     * the measurement types or a ResultSink for type 8.
     */
    @JvmField
    var arg3: Any? = null

    /**
     * The no-argument form selects type 10, which calls a ResultCallable and posts its result. The
     * caller must set arg1 to a Handler, arg2 to the callable and arg3 to the consumer before
     * run() executes.
     */
    constructor() {
        taskType = 10
    }

    /**
     * Stores taskType and the three slots unchanged, so the caller must put each object in the
     * slot that the chosen branch casts.
     */
    constructor(
        taskType: Int,
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        flag: Boolean
    ) {
        this.taskType = taskType
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * Builds a type 24 task for handleMessageAndSignal: the latch goes to arg1, the message to
     * arg2 and the context to arg3.
     */
    constructor(context: Context?, message: CloudMessage?, latch: CountDownLatch?) {
        taskType = 24
        arg3 = context
        arg2 = message
        arg1 = latch
    }

    /**
     * Stores the slots as given, with the parameters in arg2, arg3, arg1 order.
     */
    constructor(view: View?, arg2: Any?, arg3: Any?, arg1: Any?, taskType: Int) {
        this.taskType = taskType
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg1 = arg1
    }

    /**
     * Parameters come in arg2, arg3, arg1 order, so callers pass the second slot first; swapping
     * them gives a ClassCastException in run().
     */
    constructor(arg2: Any?, arg3: Any?, arg1: Any?, taskType: Int) {
        this.taskType = taskType
        this.arg2 = arg2
        this.arg3 = arg3
        this.arg1 = arg1
    }

    /**
     * Builds a type 25 task: the holder goes to arg1, the callbacks to arg2, and arg3 holds the
     * key that dispatchCallbacksByLevel uses to pick a nested saved-state bundle.
     */
    constructor(holder: StateHolder, callbacks: FragmentCallbacks?, key: String?) {
        taskType = 25
        arg2 = callbacks
        arg3 = key
        arg1 = holder
    }

    /**
     * Type 11: binder in arg1, conditional property in arg2, app in arg3. run() sets or deletes
     * the property depending on whether its attribute value is null.
     */
    constructor(binder: MeasurementServiceBinder, property: ConditionalProperty?, app: AppInfo?) {
        taskType = 11
        arg2 = property
        arg3 = app
        arg1 = binder
    }

    /**
     * Type 12 logs an event for a full AppInfo, possibly passing it through the per-app EES
     * runtime before processing.
     */
    constructor(binder: MeasurementServiceBinder, event: EventParcel?, app: AppInfo?) {
        taskType = 12
        arg2 = event
        arg3 = app
        arg1 = binder
    }

    /**
     * Type 13 is like type 12 but keyed by a plain app id string, and it goes straight to
     * handleEvent without the EES step.
     */
    constructor(binder: MeasurementServiceBinder, event: EventParcel?, appId: String?) {
        taskType = 13
        arg2 = event
        arg3 = appId
        arg1 = binder
    }

    /**
     * Type 14 sets or deletes a user attribute, chosen by whether the attribute value is null.
     */
    constructor(binder: MeasurementServiceBinder, attribute: UserAttribute?, app: AppInfo?) {
        taskType = 14
        arg2 = attribute
        arg3 = app
        arg1 = binder
    }

    /**
     * Type 16 fills the AtomicReference with the app instance id and notifies a thread waiting on
     * that reference.
     */
    constructor(connector: ServiceConnector, reference: AtomicReference<*>?, app: AppInfo?) {
        taskType = 16
        arg2 = reference
        arg3 = app
        arg1 = connector
    }

    /**
     * Type 1 puts the processor in arg2 and the extras in arg1, the order branch 1 reads them.
     */
    constructor(processor: WorkProcessor, startStopToken: WorkToken, runtimeExtras: WorkExtras?) {
        taskType = 1
        arg2 = processor
        arg3 = startStopToken
        arg1 = runtimeExtras
    }

    /**
     * Type 20 stores the view, the insets animation and the animator; branch 20 announces the
     * animation start before starting the animator.
     */
    constructor(view: View?, bounds: AnimationBounds?, animation: InsetsAnimation?, animator: ValueAnimator?) {
        taskType = 20
        arg2 = view
        arg3 = animation
        arg1 = animator
    }

    /**
     * Dispatches on taskType. Each branch casts the slots back to the types its constructor
     * stored, so exactly one job runs per call.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                // The pending result comes from a broadcast handled asynchronously, so it must be
                // finished whatever happens below.
                val pendingResult = arg1 as BroadcastReceiver.PendingResult
                val context = arg3 as Context
                val intent = arg2 as Intent
                try {
                    // Each flag defaults to false when its extra is absent, so an intent without
                    // extras disables all four proxy receivers.
                    val extra =
                        intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED",
                            false
                        )
                    val extra2 =
                        intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED",
                            false
                        )
                    val extra3 =
                        intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED",
                            false
                        )
                    val extra4 =
                        intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED",
                            false
                        )
                    // Logs the four flags before they are applied, so the log shows the intended
                    // state even if a toggle later throws.
                    WorkLogger.get().debug(
                        ConstraintProxyUpdateReceiver.TAG, "Updating proxies: " +
                                "(BatteryNotLowProxy (${extra}), " +
                                "BatteryChargingProxy (${extra2}), " +
                                "StorageNotLowProxy (${extra3}), " +
                                "NetworkStateProxy (${extra4}), "
                    )
                    // Each proxy component is switched on its own. For example, flags true, false,
                    // false, true leave only the battery-not-low and network-state proxies
                    // enabled.
                    ComponentToggler.setComponentEnabled(context, BatteryNotLowProxy::class.java, extra)
                    ComponentToggler.setComponentEnabled(context, BatteryChargingProxy::class.java, extra2)
                    ComponentToggler.setComponentEnabled(context, StorageNotLowProxy::class.java, extra3)
                    ComponentToggler.setComponentEnabled(context, NetworkStateProxy::class.java, extra4)
                } finally {
                    // Finishing in finally releases the broadcast even when a toggle throws;
                    // otherwise the asynchronous broadcast would stay pending.
                    pendingResult.finish()
                }
                return
            }
            1 -> {
                // The token comes from arg3 and the optional extras from arg1, matching the type 1
                // constructor.
                val token = arg3 as WorkToken
                val runtimeExtras = arg1 as WorkExtras?
                val processor = arg2 as WorkProcessor
                // Null extras are passed through unchanged.
                processor.startWork(token, runtimeExtras)
                return
            }
            2 -> {
                // Type 2 sends one crash report, then blocks this thread for a rate-limited delay
                // so that consecutive sends are spaced out.
                val queue = arg1 as ReportSendQueue
                val report = arg2 as CrashReport
                // The completion source is handed to sendReport together with the report, and the
                // sleep below starts once sendReport returns.
                queue.sendReport(report, arg3 as CompletionSource)
                (queue.onDemandCounter.dropped as AtomicInteger).set(0)
                // Base spacing in milliseconds is 60000 divided by reports per minute, so a rate
                // of 10 gives 6000 ms.
                val normalDelay = 60000.0 / queue.ratePerMinute
                // Scales the spacing by base raised to the queue's exponent. With base 2 and
                // exponent 3 the factor is 8, giving 48000 ms at a rate of 10.
                val backoffDelay = Math.pow(
                    queue.base.toDouble(),
                    queue.exponent()
                )
                // Caps the delay at 3.6E6 ms, one hour, however large the backoff factor grows.
                val delay = Math.min(3.6E6, backoffDelay * normalDelay)
                // Formats the delay in seconds with two decimals in Locale.US, so the decimal
                // separator is always a dot; 48000 ms prints as 48.00 s.
                val msg = "Delay for: " + String.format(
                    Locale.US,
                    "%.2f",
                    *arrayOf<Any?>(delay / 1_000.0)
                ) + " s for report: " + report.sessionId
                // Logs only when the tag is loggable at debug level.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG))
                    Log.d("FirebaseCrashlytics", msg, null)
                try {
                    // Sleeps for the whole delay on the current thread, dropping any fraction of a
                    // millisecond. An interrupt ends the wait early and is swallowed, so the
                    // branch still returns normally.
                    Thread.sleep(delay.toLong())
                } catch (ignored: InterruptedException) {

                }
                return
            }
            3 -> {
                // Type 3 submits this dispatcher, wrapped in a DeferredTask with code 28, to the
                // host's shared object under the request key.
                val host = arg1 as TaskHost
                val request = arg2 as KeyedRequest
                host.shared.submit(
                    request.key,
                    DeferredTask(
                        this,
                        28
                    )
                )
                return
            }
            // Type 4 submits this dispatcher, wrapped in a DeferredCallback with code 24, under
            // the string key held in arg2.
            4 -> {
                (arg1 as TaskHost).shared.submit(
                    arg2 as String, DeferredCallback(
                        this,
                        24
                    )
                )
                return
            }
            5 -> {
                // Type 5 turns the pending latencies for one event kind into aggregated
                // statistics, emits one log task per key, then drops that kind's pending data.
                val latencyLogger = arg2 as InferenceLatencyLogger
                val pending = latencyLogger.pendingLatencies
                val eventKind = arg3 as LogEventKind
                // No multimap for this kind means nothing was recorded, so the branch returns
                // without logging.
                val multimap = pending[eventKind] as LatencyMultimap?
                if (multimap != null) {
                    // The key-set view is built lazily and cached on the multimap so that later
                    // passes reuse it.
                    var keys = multimap.keySetView
                    if (keys == null) {
                        keys = ValueKeySet(multimap, multimap.backingMap)
                        multimap.keySetView = keys
                    }
                    for (key in keys) {
                        // A key missing from the backing map yields an empty list of capacity 3
                        // instead of null.
                        val valueList =
                            (multimap.backingMap[key] as Collection<*>? ?: ArrayList<Any?>(3)) as List<*>
                        // Random-access lists get the random-access wrapper and other lists get
                        // the plain wrapper; both wrap the same values.
                        val wrapped: Collection<*> = if (valueList is RandomAccess)
                            RandomAccessValueList(multimap, key, valueList, null)
                        else
                            WrappedValueList(multimap, key, valueList, null)
                        // Copies the values into a new list before sorting, so the multimap's own
                        // storage is never reordered; the percentiles below use this sorted copy.
                        val values = ArrayList(wrapped as Collection<Long>)
                        Collections.sort(values)
                        val statsBuilder = LatencyStatsBuilder()
                        // The average uses integer division, so samples 10, 20 and 35 give a sum
                        // of 65 and an average of 21.
                        var sum = 0L
                        for (longValue in values) {
                            sum += longValue
                        }
                        val average = sum / values.size
                        // Masking with Long.MAX_VALUE clears the sign bit, so every stored
                        // statistic is non-negative; a value of -1 would become Long.MAX_VALUE.
                        statsBuilder.average = average and Long.MAX_VALUE
                        // Percentile 100 is stored as max and percentile 0 as min, with 75, 50 and
                        // 25 in between, all taken from the sorted values.
                        val round100 = InferenceLatencyLogger.percentile(values, 100.0)
                        statsBuilder.max = round100 and Long.MAX_VALUE
                        val round75 = InferenceLatencyLogger.percentile(values, 75.0)
                        statsBuilder.p75 = round75 and Long.MAX_VALUE
                        val round50 = InferenceLatencyLogger.percentile(values, 50.0)
                        statsBuilder.p50 = round50 and Long.MAX_VALUE
                        val round25 = InferenceLatencyLogger.percentile(values, 25.0)
                        statsBuilder.p25 = round25 and Long.MAX_VALUE
                        val round0 = InferenceLatencyLogger.percentile(values, 0.0)
                        statsBuilder.min = round0 and Long.MAX_VALUE
                        val latencyStats = LatencyStats(statsBuilder)
                        val size = values.size
                        // The model options in arg1 decide the inference type: a detector set to
                        // the thick model reports TYPE_THICK, and any other reports TYPE_THIN.
                        val modelOptions = arg1 as ModelOptions
                        val eventKey = key as EventKey
                        val eventBuilder = LogEventBuilder()
                        eventBuilder.inferenceType =
                            if ((modelOptions.config as DetectorConfig).useThickModel) InferenceType.TYPE_THICK else InferenceType.TYPE_THIN
                        val entry = StatsEntryBuilder()
                        // The count is the number of samples for this key, masked to a
                        // non-negative Int.
                        entry.count = size and Int.MAX_VALUE
                        entry.key = eventKey
                        entry.stats = latencyStats
                        eventBuilder.aggregatedStats = AggregatedStats(entry)
                        // Each key gets its own event builder, wrapped in a holder with code 0 for
                        // the log task.
                        val holder = StateHolder(
                            eventBuilder,
                            0
                        )
                        val sourceName = latencyLogger.sourceName()
                        // Logging runs on the background executor, one task per key with code 2,
                        // so sending happens off this thread.
                        BackgroundExecutor.INSTANCE.execute(LogTask(latencyLogger, holder, eventKind, sourceName, 2))
                    }
                    // Removing the kind after the loop keeps the same samples from being
                    // aggregated twice. It only happens when a multimap existed.
                    pending.remove(eventKind)
                    return
                }
                return
            }
            6 -> {
                // Type 6 applies a pending height from a one-element array, then resets that
                // element to 0 so a later run does not apply the same height again.
                val outSize = arg3 as IntArray
                val heightToSet = outSize[0]
                val layoutParams = arg2 as ViewGroup.LayoutParams
                layoutParams.height = heightToSet
                val manager = arg1 as DMXCustomLinearLayoutManager
                // Reassigning through setLayoutParams makes the new height take effect; changing
                // the params object alone does not trigger a layout.
                manager.E.setLayoutParams(layoutParams)
                outSize[0] = 0
            }
            7 -> {
                // Type 7 serves one secure-storage method call: it loads the options from the
                // call, runs the named operation and answers through the result wrapper.
                val methodCall = arg2 as IncomingCall
                val result = arg3 as ResultWrapper
                val handler = arg1 as SecureStorageHandler
                // Starts false, so a failure before the options are read never triggers a reset.
                var resetOnError = false
                try {
                    // Options are reloaded on every call, so each call uses its own settings; a
                    // call without an options entry sets them to null before loadOptions runs.
                    handler.storage.options = (methodCall.arguments as Map<*, *>)["options"] as Map<*, *>?
                    handler.storage.loadOptions()
                    val store = handler.storage
                    // Reset turns on only when the options hold the string "true" under
                    // resetOnError; any other value or a missing key leaves it off.
                    resetOnError = (store.options as Map<*, *>).containsKey("resetOnError") &&
                            (store.options as Map<*, *>)["resetOnError"]!! == "true"

                    when (methodCall.method) {
                        "write" -> {
                            // keyFromCall derives the storage key, and write, read, containsKey
                            // and delete all use it, so they address the same entry.
                            val key = SecureStorageHandler.keyFromCall(handler, methodCall)
                            val value = ((methodCall.arguments) as Map<*, *>)["value"] as String?
                            if (value != null) {
                                handler.storage.write(key, value)
                                result.success(null)
                            } else result.error("null", null, null)
                        }

                        "read" -> {
                            val newKey = SecureStorageHandler.keyFromCall(handler, methodCall)
                            val storage = handler.storage
                            storage.ensureInitialized()
                            // A missing key is answered with success and null, not with an error.
                            if ((storage.preferences as SharedPreferences).contains(newKey)) {
                                val current = handler.storage
                                current.ensureInitialized()
                                val encryptedValue =
                                    (current.preferences as SharedPreferences).getString(newKey, null)
                                // With encrypted preferences the stored string is returned as it
                                // is; otherwise the storage decrypts it first.
                                result.success(
                                    if (!current.usesEncryptedPreferences()) {
                                        current.decrypt(encryptedValue)
                                    } else {
                                        encryptedValue
                                    }
                                )
                            } else {
                                result.success(null)
                            }
                        }

                        "containsKey" -> {
                            val newKey3 = SecureStorageHandler.keyFromCall(handler, methodCall)
                            val storage = handler.storage
                            storage.ensureInitialized()
                            // Answers with a Boolean taken from the preferences, without
                            // decrypting anything.
                            result.success((storage.preferences as SharedPreferences).contains(newKey3))
                        }

                        "readAll" -> {
                            // The map from readAll is sent as it is.
                            result.success(handler.storage.readAll())
                        }

                        "delete" -> {
                            val newKey2 = SecureStorageHandler.keyFromCall(handler, methodCall)
                            val storage = handler.storage
                            storage.ensureInitialized()
                            // apply() writes to disk asynchronously, so success is reported before
                            // the removal is persisted.
                            val editor2 = (storage.preferences as SharedPreferences).edit()
                            editor2.remove(newKey2)
                            editor2.apply()
                            result.success(null)
                        }

                        "deleteAll" -> {
                            val storage = handler.storage
                            storage.ensureInitialized()
                            val editor3 = (storage.preferences as SharedPreferences).edit()
                            // Clears every entry. When encrypted preferences are not in use, it
                            // then writes back the two algorithm-name entries from the cipher
                            // factory, so those survive the clear.
                            editor3.clear()
                            if (!storage.usesEncryptedPreferences()) {
                                val cipherFactory = storage.cipherFactory as e_2
                                editor3.putString(
                                    "FlutterSecureSAlgorithmKey",
                                    cipherFactory.c.name
                                )
                                editor3.putString(
                                    "FlutterSecureSAlgorithmStorage",
                                    cipherFactory.d.name
                                )
                            }
                            editor3.apply()
                            result.success(null)
                        }

                        else ->
                            result.notImplemented()
                    }

                } catch (e: FileNotFoundException) {
                    // A FileNotFoundException is logged at info level under this tag.
                    Log.i("Creating sharedPrefs", e.localizedMessage)
                } catch (e: Exception) {
                    // Any other failure either wipes the store, when resetOnError was read as true
                    // before the failure, or sends the stack trace back to the caller.
                    if (resetOnError) {
                        try {
                            val storage = handler.storage
                            storage.ensureInitialized()
                            val editor3 = (storage.preferences as SharedPreferences).edit()
                            editor3.clear()
                            if (!storage.usesEncryptedPreferences()) {
                                val cipherFactory = storage.cipherFactory as e_2
                                editor3.putString(
                                    "FlutterSecureSAlgorithmKey",
                                    cipherFactory.c.name
                                )
                                editor3.putString(
                                    "FlutterSecureSAlgorithmStorage",
                                    cipherFactory.d.name
                                )
                            }
                            editor3.apply()
                            // After a reset the call succeeds with a message string instead of the
                            // requested result.
                            result.success("Data has been reset")
                        } catch (ex: Exception) {
                            // The error reply uses the method name as its message and carries the
                            // full stack trace as text.
                            val sw = StringWriter()
                            val pw = PrintWriter(sw)
                            ex.printStackTrace(pw)
                            result.error("Exception encountered", methodCall.method, sw.toString())
                        }
                    } else {
                        val sw = StringWriter()
                        val pw = PrintWriter(sw)
                        e.printStackTrace(pw)
                        result.error("Exception encountered", methodCall.method, sw.toString())
                    }
                }
            }
            8 -> {
                // Type 8 looks up a notification channel by id and hands it, or null, to the sink
                // in arg3.
                val channelId = arg2 as String
                val registry = arg1 as ChannelRegistry
                // From API 26 the system's own channel is used first. If the system has none, a
                // channel found in the data manager or config is also registered with the system,
                // so the next lookup finds it there.
                val channel: ChannelCompat? = if (Build.VERSION.SDK_INT >= 26) {
                    val notificationChannel =
                        (registry.notificationManager as NotificationManager).getNotificationChannel(channelId)
                    if (notificationChannel != null) ChannelCompat(notificationChannel)
                    else ((registry.dataManager as ChannelDataManager).getChannel(channelId)
                        ?: ChannelRegistry.loadFromConfig(registry, channelId)).also {
                        if (it != null) {
                            val created = it.toNotificationChannel()
                            (registry.notificationManager as NotificationManager).createNotificationChannel(created)
                        }
                    }
                } else {
                    (registry.dataManager as ChannelDataManager).getChannel(channelId)
                        ?: ChannelRegistry.loadFromConfig(registry, channelId)
                }
                val resultSink = arg3 as ResultSink
                resultSink.setResult(channel)
            }
            9 -> {
                // Type 9 delivers a response to its request unless the request was canceled after
                // it was issued.
                val request = arg2 as Request<Any?>
                if (!request.isCanceled) {
                    val response = arg3 as Response<*>
                    // A response carries either a result or an error; a non-null error is
                    // delivered instead of the result.
                    val error = response.error
                    if (error == null) {
                        request.deliverResponse(response.result)
                    } else {
                        request.deliverError(error)
                    }
                    // An intermediate response only adds a marker and leaves the request open for
                    // the final one; only a final response finishes it with "done".
                    if (!response.intermediate) {
                        request.finish("done")
                    } else {
                        request.addMarker("intermediate-response")
                    }
                    // The optional follow-up runs after delivery and finishing, and only when the
                    // request was not canceled.
                    val followUp = arg1 as DeliveryTask?
                    followUp?.run()
                    return
                }
                // A canceled request is finished with this marker and receives neither result nor
                // error.
                request.finish("canceled-at-delivery")
            }
            10 -> {
                // Type 10: if the callable throws, the result stays null, and the null is still
                // posted to the consumer.
                var result: Any? = null
                try {
                    result = (arg2 as ResultCallable).call()
                } catch (ignored: Exception) {
                }
                // A ConsumerTask with code 9 carries the consumer and result to the Handler's
                // thread, so the consumer runs there rather than on this thread.
                val consumerTask = ConsumerTask(
                    9,
                    arg3 as ResultConsumer,
                    result
                )
                (arg1 as Handler).post(consumerTask)
                return
            }
            18 -> {
                // Type 18 reports a batch upload status to the bound measurement service.
                val app = arg3 as AppInfo
                val uploadStatus = arg1 as UploadStatus
                val connector = arg2 as ServiceConnector
                val service = connector.service
                val host = connector.host as MeasurementHost
                // With no bound service the status is dropped and only an error is logged.
                if (service == null) {
                    val logger = host.logger
                    MeasurementHost.validate(logger)
                    logger.error.log("[sgtm] Discarding data. Failed to update batch upload status.")
                } else {
                    try {
                        service.reportUploadStatus(app, uploadStatus)
                        // The idle timer is refreshed only after a successful remote call; a
                        // RemoteException is logged with the row id and skips the refresh.
                        connector.refreshIdleTimer()
                    } catch (e: RemoteException) {
                        val logger = host.logger
                        MeasurementHost.validate(logger)
                        logger.error.logPair(
                            uploadStatus.rowId,
                            e,
                            "[sgtm] Failed to update batch upload status, rowId, exception"
                        )
                        return
                    }
                }
            }
            11 -> {
                // ensureReady runs before either property call, as in the other engine-backed
                // branches.
                val binder = arg1 as MeasurementServiceBinder
                binder.engine.ensureReady()
                val property = arg2 as ConditionalProperty
                val value = property.attribute.getValue()
                val app = arg3 as AppInfo
                // A null attribute value means delete; any non-null value is set.
                if (value == null) {
                    binder.engine.deleteConditionalProperty(property, app)
                } else {
                    binder.engine.setConditionalProperty(property, app)
                }
            }
            12 -> {
                val binder = arg1 as MeasurementServiceBinder
                var event = arg2 as EventParcel
                val engine = binder.engine
                // A "_cmp" event whose _cis parameter is "referrer broadcast" or "referrer API" is
                // renamed to "_cmpx", keeping its params, origin and timestamp. Other sources, an
                // empty bundle or missing params leave the event unchanged.
                if ("_cmp" == event.name) {
                    val params = event.params
                    if (params != null) {
                        val bundle = params.bundle
                        if (bundle.size() != 0) {
                            val source = bundle.getString("_cis")
                            if ("referrer broadcast" == source || "referrer API" == source) {
                                engine.logger().debug.logValue(event.toString(), "Event has been filtered ")
                                event = EventParcel(
                                    "_cmpx",
                                    params,
                                    event.origin,
                                    event.timestampMillis
                                )
                            }
                        }
                    }
                }

                // The name is read after the rename, so EES lookups and logs see "_cmpx" for
                // filtered events.
                val eventName = event.name
                val configStore = engine.configStore
                val utils = engine.utils
                MeasurementEngine.requireInitialized(configStore)
                val app = arg3 as AppInfo
                val appId = app.appId
                // An empty app id skips the EES cache, and the event goes straight to processing.
                val eesRuntime: D_2? = if (TextUtils.isEmpty(appId)) {
                    null
                } else {
                    configStore.eesCache.get(appId) as D_2?
                }
                if (eesRuntime != null) {
                    val eesContext = eesRuntime.c
                    // Starts false, so an EES error or a runtime that declines the event leads to
                    // processing the original event.
                    var applied = false
                    try {
                        MeasurementEngine.requireInitialized(utils)
                        val parameters = EventUtils.toParameterMap(
                            true,
                            event.params.toBundle()
                        )
                        // The EES runtime gets the public event name when the internal name maps
                        // to one; otherwise it gets the internal name.
                        val publicName = EventNames.lookup(eventName, EventNames.internalNames, EventNames.publicNames)
                        val eesName = publicName ?: eventName
                        applied = eesRuntime.a(
                            b_2(
                                eesName, event.timestampMillis, parameters
                            )
                        )
                    } catch (unused: P_2) {
                        engine.logger().error.logPair(app.googleAppId, eventName, "EES error. appId, eventName")
                    }
                    // When EES was not applied, the original event is processed and any created
                    // events are ignored.
                    if (!applied) {
                        engine.logger().verbose.logValue(eventName, "EES was not applied to event")
                        engine.ensureReady()
                        engine.processEvent(event, app)
                        return
                    }
                    // If the runtime changed the event, the edited copy is processed instead of
                    // the original.
                    if ((eesContext.currentEvent as b_2) != eesContext.originalEvent as b_2) {
                        engine.logger().verbose.logValue(eventName, "EES edited event")
                        MeasurementEngine.requireInitialized(utils)
                        val edited = EventUtils.fromEesEvent(eesContext.currentEvent as b_2)
                        engine.ensureReady()
                        engine.processEvent(edited, app)
                    } else {
                        engine.ensureReady()
                        engine.processEvent(event, app)
                    }
                    // Events created by the runtime are converted and processed in order after the
                    // main event, with the same app.
                    if (!(eesContext.createdEvents as ArrayList<*>).isEmpty()) {
                        for (createdEvent in eesContext.createdEvents as ArrayList<b_2>) {
                            engine.logger().verbose.logValue(createdEvent.a, "EES logging created event")
                            MeasurementEngine.requireInitialized(utils)
                            val created = EventUtils.fromEesEvent(createdEvent)
                            engine.ensureReady()
                            engine.processEvent(created, app)
                        }
                    }
                } else {
                    // With no runtime loaded, the event is logged and processed unchanged.
                    engine.logger().verbose.logValue(app.appId, "EES not loaded for")
                    engine.ensureReady()
                    engine.processEvent(event, app)
                }
            }
            13 -> {
                // Type 13 passes the event and the app id string to handleEvent once the engine is
                // ready.
                val binder = arg1 as MeasurementServiceBinder
                binder.engine.ensureReady()
                binder.engine.handleEvent(arg2 as EventParcel, arg3 as String)
                return
            }
            14 -> {
                // Type 14 sets or deletes a user property; deletion needs only the attribute name.
                val binder = arg1 as MeasurementServiceBinder
                binder.engine.ensureReady()
                val attribute = arg2 as UserAttribute
                val value = attribute.getValue()
                val app = arg3 as AppInfo
                if (value == null) {
                    binder.engine.deleteUserProperty(attribute.name, app)
                } else {
                    binder.engine.setUserProperty(attribute, app)
                }
                return
            }
            15 -> {
                // Type 15 applies the result of a client-side batch upload. Here the binder is in
                // arg2, the UploadStatus in arg1 and the AppInfo in arg3. The queued batch is
                // looked up by row id, then deleted on success or given a higher retry count on
                // failure, with backoff tracked per destination.
                val engine = (arg2 as MeasurementServiceBinder).engine
                engine.ensureReady()
                val appId = (arg3 as AppInfo).appId
                Checks.checkNotEmpty(appId)
                // The worker-thread check runs before any database access, and the store repeats
                // its own checks below.
                engine.worker().checkOnWorkerThread()
                engine.refreshState()
                val store = engine.database
                MeasurementEngine.requireInitialized(store)
                val uploadStatus = arg1 as UploadStatus
                val rowId = uploadStatus.rowId
                store.checkOnWorkerThread()
                store.checkInitialized()
                var batch: QueuedBatch? = null
                var cursor: Cursor? = null
                try {
                    // Reads at most one row (limit "1") matching the row id; the column order
                    // fixes the cursor indexes 1 to 9 used below.
                    cursor =
                        store.database().query(
                            "upload_queue", arrayOf(
                                "rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers",
                                "upload_type", "retry_count", "creation_timestamp", "associated_row_id",
                                "last_upload_timestamp"
                            ), "rowId=?", arrayOf(rowId.toString()), null, null, null, "1"
                        )
                    // An empty cursor leaves batch null, which is reported below as a missing
                    // batch.
                    if (cursor.moveToFirst()) {
                        val batchAppId = cursor.getString(1)
                        Checks.checkNotEmpty(batchAppId)
                        batch = store.createQueuedBatch(
                            batchAppId,
                            rowId,
                            cursor.getBlob(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getInt(5),
                            cursor.getInt(6),
                            cursor.getLong(7),
                            cursor.getLong(8),
                            cursor.getLong(9)
                        )
                    }
                } catch (e: SQLiteException) {
                    // A query failure is logged and swallowed, which also leaves batch null.
                    val logger = (store.host as MeasurementHost).logger
                    MeasurementHost.validate(logger)
                    logger.error.logPair(
                        rowId,
                        e,
                        "Error to querying MeasurementBatch from upload_queue. rowId"
                    )
                } finally {
                    // The cursor is closed on every path, including after a query exception.
                    cursor?.close()
                }
                if (batch == null) {
                    engine.logger().warn.logPair(appId, rowId, "[sgtm] Queued batch doesn't exist. appId, rowId")
                } else {
                    val successCode = UploadResult.SUCCESS.code()
                    val backoffStates = engine.backoffByDestination
                    val statusCode = uploadStatus.resultCode
                    val destination = batch.destination
                    // Only the exact SUCCESS code counts as success; every other code, BACKOFF
                    // included, is handled as a failed upload.
                    if (statusCode == successCode) {

                        // A success clears any backoff recorded for the batch's destination.
                        if (backoffStates.containsKey(destination)) {
                            backoffStates.remove(destination)
                        }
                        val batchStore = engine.database
                        MeasurementEngine.requireInitialized(batchStore)
                        // The batch is deleted before any linked signal batch is promoted.
                        batchStore.deleteQueuedBatch(rowId)
                        engine.logger().verbose.logPair(appId, rowId, "[sgtm] queued batch deleted after successful client upload. appId, rowId")
                        val associatedRowId = uploadStatus.associatedRowId
                        // A positive associated row id points at a linked batch; zero or a
                        // negative value means there is none.
                        if (associatedRowId > 0L) {
                            val signalStore = engine.database
                            MeasurementEngine.requireInitialized(signalStore)
                            signalStore.checkOnWorkerThread()
                            signalStore.checkInitialized()
                            val contentValues = ContentValues()
                            // Moves the linked row from GOOGLE_SIGNAL_PENDING to GOOGLE_SIGNAL and
                            // resets its creation timestamp to now. The where clause matches only
                            // that row id, this app and the pending type.
                            contentValues.put("upload_type", UploadType.GOOGLE_SIGNAL.code())
                            val logger = (signalStore.host as MeasurementHost).logger
                            contentValues.put("creation_timestamp", System.currentTimeMillis())
                            try {
                                val updatedCount = signalStore.database().update(
                                    "upload_queue", contentValues,
                                    "rowid=? AND app_id=? AND upload_type=?", arrayOf(
                                        associatedRowId.toString(), appId,
                                        UploadType.GOOGLE_SIGNAL_PENDING.code().toString()
                                    )
                                )
                                // Any count other than exactly one, including zero when no pending
                                // row matched, is logged as a warning and processing continues.
                                if (updatedCount != 1) {
                                    MeasurementHost.validate(logger)
                                    logger.warn.logPair(
                                        appId,
                                        associatedRowId,
                                        "Google Signal pending batch not updated. appId, rowId"
                                    )
                                }
                            } catch (e2: SQLiteException) {
                                MeasurementHost.validate(logger)
                                logger.error.logTriple(
                                    "Failed to update google Signal pending batch. appid, rowId",
                                    appId,
                                    associatedRowId,
                                    e2
                                )
                                // Unlike the query failure above, an update failure is logged and
                                // then rethrown, so the log and upload trigger below are skipped.
                                throw e2
                            }
                            engine.logger().verbose.logPair(appId, associatedRowId, "[sgtm] queued Google Signal batch updated. appId, signalRowId")
                            // Requests another upload for the app once the linked batch has been
                            // promoted.
                            engine.triggerUpload(appId)
                        }
                    } else {
                        // On the first BACKOFF a new state is created; on later ones the attempt
                        // count is raised and the next retry time recomputed.
                        if (statusCode == UploadResult.BACKOFF.code()) {
                            var backoff = backoffStates[destination] as BackoffState?
                            if (backoff == null) {
                                backoff = BackoffState(engine)
                                backoffStates[destination] = backoff
                            } else {
                                backoff.attempts++
                                backoff.nextRetryTime = backoff.computeNextRetryTime()
                            }
                            engine.clock()
                            val currentTimeMillis = System.currentTimeMillis()
                            // The remaining wait in milliseconds is logged in whole seconds, so a
                            // retry 45500 ms away logs 45.
                            val retryDelay = backoff.nextRetryTime - currentTimeMillis
                            engine.logger().verbose.logTriple(
                                "[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds",
                                appId,
                                destination,
                                retryDelay / 1000L
                            )
                        }
                        // Every non-success outcome, with or without backoff, raises the batch's
                        // retry count.
                        val retryStore = engine.database
                        MeasurementEngine.requireInitialized(retryStore)
                        val failedRowId = uploadStatus.rowId
                        retryStore.incrementRetryCount(failedRowId)
                        engine.logger().verbose.logPair(appId, failedRowId, "[sgtm] increased batch retry count after failed client upload. appId, rowId")
                    }
                }
                return
            }
            16 -> {
                // Type 16 runs entirely under the reference's monitor. The notify in finally runs
                // on every path and wakes one thread waiting on this reference, after the
                // reference has been updated.
                val reference = arg2 as AtomicReference<Any?>
                synchronized(reference) {
                    try {
                        val connector = arg1 as ServiceConnector
                        val host = connector.host as MeasurementHost
                        val prefs = host.prefs
                        MeasurementHost.verifyInitialized(prefs)
                        // Without analytics-storage consent, the cached and stored ids are cleared
                        // and the reference is set to null; the service is not asked.
                        if (prefs.consentSettings().isAllowed(ConsentType.ANALYTICS_STORAGE)) {
                            val service = connector.service
                            if (service == null) {
                                val logger = host.logger
                                MeasurementHost.validate(logger)
                                logger.error.log("Failed to get app instance id")
                            } else {
                                // The fetched id goes into the reference first; when it is
                                // non-null it is also copied into the identity cache and the
                                // preferences.
                                reference.set(service.fetchAppInstanceId(arg3 as AppInfo))
                                val appInstanceId = reference.get() as String?
                                if (appInstanceId != null) {
                                    val identity = (connector.host as MeasurementHost).identity
                                    MeasurementHost.verifyCreated(identity)
                                    identity.cachedAppInstanceId.set(appInstanceId)
                                    val hostPrefs = host.prefs
                                    MeasurementHost.verifyInitialized(hostPrefs)
                                    hostPrefs.appInstanceIdPref.store(appInstanceId)
                                }
                                // The idle timer is refreshed whenever the service was reached,
                                // even if it returned null.
                                connector.refreshIdleTimer()
                            }
                        } else {
                            val logger = host.logger
                            MeasurementHost.validate(logger)
                            logger.info.log("Analytics storage consent denied; will not get app instance id")

                            val identity = (connector.host as MeasurementHost).identity
                            MeasurementHost.verifyCreated(identity)
                            identity.cachedAppInstanceId.set(null)
                            val hostPrefs = host.prefs
                            MeasurementHost.verifyInitialized(hostPrefs)
                            hostPrefs.appInstanceIdPref.store(null)
                            reference.set(null)
                        }
                    } catch (e: RemoteException) {
                        val logger = ((arg1 as ServiceConnector).host as MeasurementHost).logger
                        MeasurementHost.validate(logger)
                        logger.error.logValue(e, "Failed to get app instance id")
                    } finally {
                        (reference as java.lang.Object).notify()
                    }
                }
                return
            }
            17 -> {
                // Type 17 does the same lookup as type 16 but delivers the id to the receiver in
                // arg3 instead of an AtomicReference; here the AppInfo is in arg2.
                val receiver = arg3 as L_2
                val connector = arg1 as ServiceConnector
                // Stays null unless the service returns an id, so denied consent, a missing
                // service or a RemoteException all deliver null.
                var appInstanceId: String? = null
                try {
                    val host = connector.host as MeasurementHost
                    val prefs = host.prefs
                    MeasurementHost.verifyInitialized(prefs)
                    val granted = prefs.consentSettings().isAllowed(ConsentType.ANALYTICS_STORAGE)
                    val currentHost = connector.host as MeasurementHost
                    val hostPrefs = host.prefs
                    val logger = host.logger
                    if (!granted) {
                        MeasurementHost.validate(logger)
                        logger.info.log("Analytics storage consent denied; will not get app instance id")
                        val identity = currentHost.identity
                        MeasurementHost.verifyCreated(identity)
                        identity.cachedAppInstanceId.set(null)
                        MeasurementHost.verifyInitialized(hostPrefs)
                        hostPrefs.appInstanceIdPref.store(null)
                    } else {
                        val service = connector.service
                        if (service != null) {
                            appInstanceId = service.fetchAppInstanceId(arg2 as AppInfo)
                            if (appInstanceId != null) {
                                val identity = currentHost.identity
                                MeasurementHost.verifyCreated(identity)
                                identity.cachedAppInstanceId.set(appInstanceId)
                                MeasurementHost.verifyInitialized(hostPrefs)
                                hostPrefs.appInstanceIdPref.store(appInstanceId)
                            }
                            connector.refreshIdleTimer()
                        } else {
                            MeasurementHost.validate(logger)
                            logger.error.log("Failed to get app instance id")
                        }
                    }
                } catch (e: RemoteException) {
                    val logger = (connector.host as MeasurementHost).logger
                    MeasurementHost.validate(logger)
                    logger.error.logValue(e, "Failed to get app instance id")
                } finally {
                    // Delivery happens in finally, so the receiver gets an answer on each of the
                    // paths above.
                    val dispatcher = (connector.host as MeasurementHost).dispatcher
                    MeasurementHost.verifyInitialized(dispatcher)
                    dispatcher.deliverString(appInstanceId, receiver)
                }
            }
            19 -> {
                // Type 19 logs completion, then tells the running service that the job in arg1 is
                // finished; the job parameters may be null.
                val runner = arg2 as JobRunner
                (arg3 as MeasurementLogger).verbose.log("AppMeasurementJobService processed last upload request.")
                ((runner.service as Service) as JobCallback).onJobFinished(arg1 as JobParameters?)
            }
            20 -> {
                // Type 20 dispatches the start callback to the view before starting the animator,
                // so the start callback runs before any animator update.
                val animation = arg3 as InsetsAnimation
                InsetsAnimationDispatcher.dispatchStart(arg2 as View, animation)
                (arg1 as ValueAnimator).start()
                return
            }
            21 -> {
                // Type 21 applies the config under the global session lock, then reports success
                // outside the lock.
                synchronized(SessionManager.LOCK) {
                    SessionManager.applyConfig(arg1 as SessionManager, arg2 as SessionConfig)
                }
                (arg3 as CallResult).success(null)
            }
            // Type 22 passes the holder and the callback to the owner's delegate dispatcher.
            22 -> ((arg1 as TaskOwner).delegate as Dispatcher).handle(arg2 as StateHolder, arg3 as DispatchCallback)
            // Types 23 to 27 run in the private helpers below.
            23 -> continueFling()
            24 -> handleMessageAndSignal()
            25 -> dispatchCallbacksByLevel()
            26 -> updateMediaView()
            27 -> loadImageIntoView()
            else -> {
                // Any other taskType delivers a network response. It mirrors type 9 but sends
                // errors to the request's error listener; if there is no listener, the error is
                // dropped.
                val request = arg2 as NetworkRequest
                if (!request.canceled)
                {
                    val response = arg3 as DeliveryResponse
                    val error = response.error as NetworkError?
                    if (error == null) {
                        request.deliver(response.result)
                    } else {
                        val listener = request.errorListener
                        if (listener != null) {
                            listener.onError(error)
                        }
                    }
                    // An intermediate response leaves the request open; only a final one finishes
                    // it.
                    if (response.intermediate) {
                        request.addMarker("intermediate-response")
                    } else {
                        request.finish("done")
                    }
                    val followUp = arg1 as FollowUpTask?
                    followUp?.run()
                    return
                }
                // A canceled request is finished without delivery and skips the follow-up.
                request.finish("canceled-at-delivery")
            }

        }
    }

    /**
     * Moves a header fling forward one frame at a time. While the scroller still computes an
     * offset, the header is moved to the scroller's current y and this runnable is posted again
     * for the next animation frame.
     */
    private fun continueFling() {
        // A null child ends the fling at once, with nothing done.
        val child = arg3 as View?
        if (child != null) {
            val behavior = arg1 as HeaderScrollBehavior
            val scroller = behavior.scroller
            // With no scroller there is no fling, so nothing happens.
            if (scroller != null) {
                val computeScrollOffset = scroller.computeScrollOffset()
                val parent = arg2 as CoordinatorLayout
                if (computeScrollOffset) {
                    behavior.setHeaderOffset(parent, child, behavior.scroller.currY)
                    // Posting this same instance again keeps the fling going until
                    // computeScrollOffset returns false.
                    child.postOnAnimation(this)
                    return
                }
                // Once the scroll is done, the base behavior's F is called with the parent and
                // layout, and layout.f is called only when layout.m is true.
                val baseBehavior = behavior as AppBarLayout.BaseBehavior<AppBarLayout>
                val layout = child as AppBarLayout
                baseBehavior.F(parent, layout)
                if (layout.m) {
                    layout.f(layout.g(AppBarLayout.BaseBehavior.C(parent)))
                }
            }
        }
    }

    /**
     * Acknowledges a cloud message. If the message has an id, a request carrying that id and any
     * product id goes through the shared request client, and the latch is tied to the resulting
     * task.
     */
    private fun handleMessageAndSignal() {
        val message = arg2 as CloudMessage
        val intent = message.intent
        val messageId = intent.getStringExtra("google.message_id")
        // The id comes from google.message_id, with message_id as the fallback. If both are
        // missing or empty, an already completed task is used and no request is sent.
        val empty = TextUtils.isEmpty(messageId ?: intent.getStringExtra("message_id"))
        var productId: Int? = null
        val task: PendingTask
        if (empty) {
            task = TaskFactory.completed(null)
        } else {
            val bundle = Bundle()
            val idIntent = message.intent
            val id = idIntent.getStringExtra("google.message_id")
            bundle.putString("google.message_id", id ?: idIntent.getStringExtra("message_id"))
            val productIntent = message.intent
            // The product id is added only when the extra is present, so a missing extra is not
            // sent as the default 0.
            if (productIntent.hasExtra("google.product_id")) {
                productId = productIntent.getIntExtra("google.product_id", 0)
            }
            if (productId != null) {
                bundle.putInt("google.product_id", productId)
            }
            bundle.putBoolean("supports_message_handled", true)
            val client = RequestClient.getInstance(arg3 as Context)
            // Request ids come from a counter raised under the client's lock, so concurrent
            // callers never share an id; the value before the increment is used.
            val requestId = synchronized(client) {
                client.nextId++
            }
            task = client.enqueue(IpcRequest(requestId, 2, bundle, 0))
        }
        val executor = SyncExecutor.instance
        val latch = arg1 as CountDownLatch
        // The latch goes to a completion listener run on the synchronous executor; this method
        // never counts it down itself.
        task.addOnCompleteListener(executor, LatchListener(latch, 1))
    }

    /**
     * Replays lifecycle callbacks up to the holder's level, always in the same order. Level 1
     * calls onCreate, 2 adds onStart, 3 adds onResume, and 4 or more adds onStop; level 0 or below
     * calls nothing.
     */
    private fun dispatchCallbacksByLevel() {
        val holder = arg1 as StateHolder
        val level = holder.level
        val callbacks = arg2 as FragmentCallbacks
        if (level > 0) {
            // onCreate gets the nested bundle stored under the key in arg3, or null when there is
            // no saved state.
            val savedState = holder.savedState as Bundle?
            callbacks.onCreate(savedState?.getBundle(arg3 as String))
        }
        // The later checks read holder.level again instead of the local copy.
        if (holder.level >= 2) {
            callbacks.onStart()
        }
        if (holder.level >= 3) {
            callbacks.onResume()
        }
        if (holder.level >= 4) {
            callbacks.onStop()
        }
    }

    private fun updateMediaView() {
        // The view is held weakly; if it has already been collected, the update is skipped.
        val view = (arg2 as WeakReference<*>).get() as MediaView? ?: return
        m4_2.d(view, arg3 as MediaInfo, arg1 as DisplayHints)
    }

    /**
     * Loads the image at the URL string in arg1 into the ImageView in arg3, using the shared
     * instance's loader and the context of the media view in arg2.
     */
    private fun loadImageIntoView() {
        val loader = UAirship.i().c()
        val context = (arg2 as MediaView).context
        val source = ImageSource(arg1 as String)
        val request = RequestClient(source)
        (loader as DefaultImageLoader).load(context, arg3 as ImageView, request)
    }
}
