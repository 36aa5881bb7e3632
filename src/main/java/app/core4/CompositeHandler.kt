/*
 * Bundles many callback roles into one class whose integer kind and untyped state field are fixed
 * by whichever constructor built the instance. Each constructor stores the object its role works
 * on, such as a preferences store, a retry manager, a supplier list, audio attributes, a key event
 * channel or a Calendar in a given time zone. Callback methods cast state to the type their role
 * expects, so an instance must only be used through the methods that match how it was built. The
 * date methods all go through addDays and getCalendarAt, which work from the stored Calendar via
 * CalendarUtils. The companion keeps one process-wide instance built from the application context.
 */
package app.core4

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import api.Callback
import api.Interceptor
import app.core.AudioAttributesApi29
import app.core.AudioAttributesApi32
import app.core.AudioAttributesConfig
import app.core.Payload
import binder.ParcelableHolder
import callbacks.DispatchListener
import channelhandlers.ClassicCallback
import channels.BinaryMessenger
import channels.KeyEventCodec
import channels.MethodCall
import channels.MethodCallHandler
import channels.MethodChannel
import channels.MethodResult
import channels.ScribeCodec
import channels.StandardMessageCodec
import client.ClientListener
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.mlkit_vision_face_bundled.j5
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import app.platform.bridge.Config
import app.platform.bridge.EmptyValue
import continuation.TaskContinuation
import coroutines.PendingContinuation
import firebase.installations.Controller
import app.tasks.TaskDispatcher
import dtx.DtxLog
import duration.TimeUnit2
import engine.Messenger
import enrichment.AttributeEntry
import app.network.ConnectivityProvider
import events.EventHandler
import futures.FutureResult
import futures.Resource
import futures.ResultException
import http.HttpError
import http.HttpListener
import images.BitmapData
import images.ResultCallback
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.o_2
import io.flutter.plugin.platform.r_2
import ipc.RemoteProxy
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.TreeMap
import keyevents.BasicMessageChannel
import lists.ListIteratorWrapper
import lists.NetworkInfo2
import location.LocationRequestSet
import locationclient.BinderCallback
import locationclient.BinderHolder
import locationclient.ParcelHelper
import locationclient.ProxyBinder
import logging.Log2
import app.audio.AudioSinkHolder
import app.audio.ErrorEvent
import app.audio.EventDispatcher
import messages.MessageDetailHost
import app.messaging.Completer
import messaging.MessagingResult
import app.lifecycle.RemoteConfigFlag
import org.json.JSONException
import app.core.data.PayloadHolder
import app.core.data.PlatformViewState
import app.core.data.Request
import app.firebase.handlers.InsertOperation
import app.firebase.handlers.MethodChannelResult
import app.firebase.handlers.TouchEvent
import app.chat2.ApiError
import requests.ChatListener
import app.chat2.DeferredTaskHost
import app.chat2.Reporter
import app.support.ExceptionMapper
import retry.RetryManager
import app.interop.CalendarUtils
import app.interop.WindowCalculator
import settings.AppSettings
import taskutil.TaskUtils
import timerange.DateRange
import timerange.TimeRange
import views.ViewStateHandler

/**
 * Only onRequestFailed, onFailure and onSuccess branch on kind; every other method relies only on
 * the type of state.
 */
class CompositeHandler : Interceptor<Any?, Any?>, MessageDetailHost, MethodCallHandler, EventHandler, DispatchListener<Any?>, ClientListener, OnCompleteListener<Any?>, TaskContinuation<Any?, Any?>, ResultCallback, HttpListener {
    /**
     * Set once by a constructor; 24 and 13 select the special branches in the failure and success
     * callbacks, and any other value takes the default branch.
     */
    @JvmField
    val kind: Int

    /**
     * Holds a different type per role and is cast at each use, so it must match the methods called
     * on the instance.
     */
    @JvmField
    var state: Any? = null

    /**
     * Leaves state null, so any method that casts state fails unless state is assigned afterwards.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(state: Any?, kind: Int) {
        this.kind = kind
        this.state = state
    }

    /**
     * Loads the stored preferences and checks for saved sign-in options; kind 0 means the failure
     * and success callbacks take their default branches.
     */
    constructor(context: Context) {
        kind = 0
        val preferences = Preferences.getInstance(context)
        state = preferences
        // Loading must come before the reads below, or they see an unloaded store.
        preferences.load()
        val accountId = preferences.getString("defaultGoogleSignInAccount")
        // A missing or empty account id skips the options lookup, so construction still succeeds
        // on a first run.
        if (!TextUtils.isEmpty(accountId)) {
            val options = preferences.getString(Preferences.buildKey("googleSignInOptions", accountId))
            if (options != null) {
                // A JSONException from parsing is caught, so a corrupt stored entry cannot stop
                // the preferences instance from being created.
                try {
                    GoogleSignInOptions.i(options)
                } catch (ignored: JSONException) {
                    // Malformed stored options are ignored
                }
            }
        }
    }

    /**
     * Only the retry manager is kept as state; kind 14 selects no special branch in this class.
     */
    constructor(requestBodyMapper: RemoteConfigFlag, retryManager: RetryManager) {
        kind = 14
        state = retryManager
    }

    constructor(suppliers: NetworkInfo2) {
        kind = 20
        state = suppliers
    }

    /**
     * Registers a method channel whose name and codec depend on kind. For example, kind 3
     * registers the mouse cursor channel with a ClassicCallback of 5 while this.kind stays 3.
     */
    constructor(messenger: Messenger, kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
                val handler = ClassicCallback(this, 7)
                MethodChannel(messenger, "flutter/scribe", ScribeCodec.instance, null).setMethodCallHandler(handler)
            }
            8 -> {
                val handler = ClassicCallback(this, 8)
                MethodChannel(messenger, "flutter/spellcheck", StandardMessageCodec.instance, null).setMethodCallHandler(handler)
            }
            else -> {
                val handler = ClassicCallback(this, 5)
                MethodChannel(messenger, "flutter/mousecursor", StandardMessageCodec.instance, null).setMethodCallHandler(handler)
            }
        }
    }

    /**
     * Builds fixed audio attributes once; the extra settings are applied only on newer platform
     * levels. On API 28 neither block runs, on API 30 only the capture policy is set, and on API
     * 32 or later all three are set.
     */
    constructor(config: AudioAttributesConfig) {
        kind = 1
        val builder = AudioAttributes.Builder()
            .setContentType(config.contentType)
            .setFlags(0)
            .setUsage(1)
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 29) {
            AudioAttributesApi29.setCapturePolicy(builder)
        }
        if (sdkInt >= 32) {
            AudioAttributesApi32.setSpatializationBehavior(builder)
            AudioAttributesApi32.setContentSpatialized(builder)
        }
        state = builder.build()
    }

    /**
     * State becomes the key event message channel; nothing is registered on it here.
     */
    constructor(binaryMessenger: BinaryMessenger) {
        kind = 4
        state = BasicMessageChannel(binaryMessenger, "flutter/keyevent", KeyEventCodec.instance, null)
    }

    /**
     * State is a fresh plain object that other code can use, for example as a monitor.
     */
    constructor() {
        kind = 27
        state = Any()
    }

    /**
     * Every date method below reads this Calendar through CalendarUtils, so its time zone decides
     * where day boundaries fall.
     */
    constructor(timeZone: TimeZone) {
        kind = 10
        state = Calendar.getInstance(timeZone)
    }

    // Merges the attributes of all suppliers; a later attribute with the same key replaces an earlier one.
    fun aggregateAttributes(): TreeMap<String, AttributeEntry> {
        // TreeMap keeps the result sorted by attribute key, whatever order the suppliers come in.
        val map = TreeMap<String, AttributeEntry>()
        val iterator = (state as NetworkInfo2).listIterator(0)
        while (true) {
            val suppliers = iterator as ListIteratorWrapper
            if (!suppliers.hasNext()) {
                return map
            }
            val attributes = (suppliers.next() as ConnectivityProvider).attributes().listIterator(0)
            while (true) {
                val entries = attributes as ListIteratorWrapper
                if (!entries.hasNext()) {
                    break
                }
                val attribute = entries.next() as AttributeEntry
                val containsKey = map.containsKey(attribute.key)
                val key = attribute.key
                // With supplier A giving key x and supplier B later giving key x as well, one
                // override line is logged and B's entry is the one kept.
                if (containsKey) {
                    DtxLog.log(
                        "dtxEnrichment",
                        "attribute aggregation: overriding existing attribute " + map[key] + " with " + attribute
                    )
                }
                map[key] = attribute
            }
        }
    }

    /**
     * Kind 24 retries the request through the deferred task host; every other kind passes the
     * mapped error straight to the chat listener.
     */
    override fun onRequestFailed(error: HttpError) {
        when (kind) {
            24 -> {
                val apiError = ApiError.from(error)
                val dispatcher = state as TaskDispatcher
                val host = dispatcher.host as DeferredTaskHost
                val retryCount = host.retryCount
                val reporter = dispatcher.reporter as Reporter
                // The limit is checked before incrementing, so a stored count of 10 still retries
                // and becomes 11, while a count of 11 is reset to 0 and the error is reported
                // instead of retried.
                if (retryCount > 10) {
                    host.retryCount = 0
                    reporter.onError(apiError)
                } else {
                    // A code of -3 retries without raising the count, so those failures never
                    // reach the limit.
                    if (apiError.code != -3) {
                        host.retryCount = retryCount + 1
                    }
                    // The retry reuses the same host, token and reporter, so its outcome is
                    // reported to the original caller.
                    val retry = TaskDispatcher(4, host, dispatcher.token as String, reporter, false)
                    host.ensureConnected()
                    // The retry runs at once only when the host is in state 2, connected and has
                    // nothing queued. Otherwise it is queued behind the earlier tasks so their
                    // order is kept.
                    val ready = host.state == 2 && host.connected
                    val pending = host.pendingTasks
                    if (ready && pending.isEmpty()) {
                        retry.run()
                    } else {
                        pending.add(retry)
                    }
                }
                // Runs after both the report branch and the retry branch, so the host is released
                // once per failure.
                DeferredTaskHost.release(host, true)
            }
            else -> {
                val apiError = ApiError.from(error)
                (state as ChatListener).onError(apiError)
            }
        }
    }

    /**
     * A null result or one without data goes to onEmpty with no release. Otherwise the host is
     * released only for non-final results, before the reporter sees them.
     */
    override fun onResult(result: BitmapData?, isFinal: Boolean) {
        val dispatcher = state as TaskDispatcher
        val reporter = dispatcher.reporter as Reporter
        if (result != null && result.data != null) {
            if (!isFinal) {
                DeferredTaskHost.release(dispatcher.host as DeferredTaskHost, true)
            }
            reporter.onResult(result, isFinal)
            return
        }
        reporter.onEmpty()
    }

    /**
     * Calendar fields 11 to 14 are hour of day, minute, second and millisecond. For example, a
     * date at 15:42:10.500 with hour 9 and minute 30 gives 09:30:00.000 on the same day.
     */
    fun getCalendarAt(date: Date, hour: Int, minute: Int): Calendar {
        val calendarAt = addDays(0, date)
        calendarAt.set(11, hour)
        calendarAt.set(12, minute)
        calendarAt.set(13, 0)
        calendarAt.set(14, 0)
        return calendarAt
    }

    /**
     * Both ends are compared as seconds since midnight. If the window at offset -1 contains the
     * date it is returned; otherwise the offset 0 window is used, unless it starts before the date
     * without containing it, in which case the offset 1 window is returned.
     */
    fun getNextWindow(date: Date, timeRange: TimeRange): DateRange {
        val startHour = timeRange.startHour
        val startMinute = timeRange.startMinute
        // Holds only the end hour in seconds; the end minutes are added in the comparison below.
        val endHms = timeRange.endHour * 3600
        // When start and end are the same time of day the window is empty, so it is a one-second
        // range at that start time: today's if the date is at or before it, otherwise tomorrow's.
        if (startMinute * 60 + startHour * 3600 == timeRange.endMinute * 60 + endHms) {
            // For a range from 08:00 to 08:00, a date at 07:00 gives today's 08:00 and a date at
            // 09:00 gives tomorrow's 08:00.
            val startCurrent = getCalendarAt(date, startHour, startMinute)
            if (!startCurrent.time.before(date)) {
                return DateRange(startCurrent, j5.e(1, TimeUnit2.SECONDS))
            }
            val nextDay = addDays(1, date).time
            val startNext = getCalendarAt(nextDay, startHour, startMinute)
            return DateRange(startNext, j5.e(1, TimeUnit2.SECONDS))
        }

        val currentWindow = WindowCalculator.window(this, date, timeRange, -1)
        if (currentWindow.contains(date)) {
            return currentWindow
        }

        val nextWindow = WindowCalculator.window(this, date, timeRange, 0)
        if (!nextWindow.contains(date) && nextWindow.start.compareTo(date) < 0) {
            return WindowCalculator.window(this, date, timeRange, 1)
        }
        return nextWindow
    }

    fun resolveDefault(payload: Payload): EmptyValue {
        payload.body!!
        payload.body!!
        return EmptyValue.instance
    }

    /**
     * Calendar field 7 is the day of week, 1 for Sunday through 7 for Saturday. For example, with
     * today 6 and weekdays [2, 4], nothing is at or after 6, so 2 is chosen and 2 + (7 - 6) = 3
     * days are added. If today is listed, or the list is empty, the date is returned unchanged
     * with its time of day.
     */
    fun nextWeekday(date: Date, weekdays: ArrayList<Int>): Date {
        val day = CalendarUtils.startOfDay(state as Calendar, date).get(7)
        val sortedList = weekdays.sorted()

        val nextWeekday = sortedList.firstOrNull { it >= day }

        val selected = nextWeekday ?: (sortedList.firstOrNull() ?: day)

        val daysToAdd = if (selected >= day) selected - day else selected + (7 - day)

        return if (daysToAdd > 0) addDays(daysToAdd, date).time else date
    }

    fun nextScheduledDate(date: Date, months: ArrayList<Int>?, daysOfMonth: ArrayList<Int>?): Date {
        // Without months and days there is nothing to repeat on.
        if (months.isNullOrEmpty() && daysOfMonth.isNullOrEmpty()) {
            return date
        }

        // Field 5 is the day of month and field 2 is the zero-based month, so the months list uses
        // 0 for January. With no months given, nextStartMonth falls back to the current month and
        // the in-month branch is always tried.
        var calendar = CalendarUtils.startOfDay(state as Calendar, date)
        val initialDay = calendar.get(5)
        val initialMonth = calendar.get(2)
        val sortedMonths = months?.sorted() ?: emptyList()
        val sortedDays = daysOfMonth?.sorted() ?: emptyList()
        val nextStartMonth = sortedMonths.firstOrNull { it >= initialMonth } ?: sortedMonths.firstOrNull() ?: initialMonth
        val nextStartDayOfMonth = sortedDays.firstOrNull { it >= initialDay }

        // Still inside the current month.
        if (nextStartMonth == initialMonth) {
            // nextStartDayOfMonth is always null when sortedDays is empty, so this returns the
            // date when only months were given and the current month is one of them.
            if (sortedDays.isEmpty() && nextStartDayOfMonth == null) {
                return date
            }
            if (nextStartDayOfMonth != null) {
                if (nextStartDayOfMonth != initialDay) {
                    return addDays(nextStartDayOfMonth - initialDay, date).time
                }
                return date
            }
        }
        // Without listed days, the first of the month is the target day.
        val nextDayValue = sortedDays.firstOrNull() ?: 1
        // With no months, CalendarUtils searches for the day in any month; if it finds none, the
        // start-of-day calendar is moved one year ahead via field 1.
        if (sortedMonths.isEmpty()) {
            val candidate = CalendarUtils.nextMatch(nextDayValue, null, calendar, date)
            if (candidate == null) {
                calendar.add(1, 1)
            } else {
                calendar = candidate
            }
            return calendar.time
        }
        val candidateDates = ArrayList<Calendar>()
        // Each month gets its own candidate, and the earliest one by time wins, so month order
        // does not affect the result.
        for (month in sortedMonths) {
            val candidate = CalendarUtils.nextMatch(nextDayValue, month, calendar, date)
            if (candidate != null) {
                candidateDates.add(candidate)
            }
        }

        val earliestCandidate = candidateDates.minOfOrNull { it.time }
        // No month produced a match, so the fallback is the start of the current day one year
        // later.
        if (earliestCandidate == null) {
            calendar.add(1, 1)
            return calendar.time
        }
        return earliestCandidate
    }

    /**
     * The error is always logged, but it is only forwarded as an ErrorEvent when the dispatcher
     * has a handler to post it on.
     */
    fun onAudioSinkError(e: Exception) {
        Log2.error("MediaCodecAudioRenderer", "Audio sink error", e)
        val dispatcher: EventDispatcher = (state as AudioSinkHolder).eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            handler.post(ErrorEvent(dispatcher, e, 5))
        }
    }

    fun hideView(view: View) {
        // View visibility 8 is GONE, and it is set only when the view is attached; the state
        // handler is set to 0 in every case.
        if (view.parent != null) {
            view.visibility = 8
        }
        (state as ViewStateHandler).setState(0)
    }

    fun getDayRange(date: Date): DateRange {
        // For example, a date at 14:30 gives the range from that day's 00:00 to the next day's
        // 00:00, both in the stored Calendar's time zone.
        val time = CalendarUtils.startOfDay(state as Calendar, date).time
        // The range ends at the next midnight, one day after the start of the day.
        val nextDay = addDays(1, time).time
        return DateRange(time, nextDay)
    }

    /**
     * Field 6 is day of year, and Calendar.add carries over month and year boundaries, so December
     * 31 plus 1 gives January 1 of the next year. Negative counts move backwards.
     */
    fun addDays(days: Int, date: Date): Calendar {
        val calendar = CalendarUtils.copyAt(state as Calendar, date)
        calendar.add(6, days)
        return calendar
    }

    /**
     * Takes both the instance monitor and the preferences lock; the lock is released in finally
     * even if clearing throws. apply writes to disk asynchronously.
     */
    @Synchronized
    fun clearPreferences() {
        val preferences = state as Preferences
        val lock = preferences.lock
        lock.lock()
        try {
            preferences.sharedPreferences.edit().clear().apply()
        } finally {
            lock.unlock()
        }
    }

    /**
     * A failed task resumes the continuation with a mapped failure. A task without an exception is
     * cancelled if task.m() is true and otherwise resumed with its result.
     */
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        val continuation = state as PendingContinuation
        if (exception == null) {
            if (task.m()) {
                continuation.cancel(null)
                return
            }
            continuation.resumeWith(task.result)
            return
        }
        continuation.resumeWith(ExceptionMapper.toFailure(exception))
    }

    /**
     * Kind 13 only closes the resource. Otherwise a ResultException completes the completer with
     * null instead of failing it, and any other throwable fails it.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            13 -> (state as Resource).close()
            else -> {
                val isResultException = e is ResultException
                val completer = state as Completer
                if (isResultException) {
                    MessagingResult.complete(null, completer)
                } else {
                    MessagingResult.fail(e, completer)
                }
            }
        }
    }

    /**
     * Every branch needs the platform view handler; when it is null, nothing at all is sent to
     * result.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val channelState = state as PlatformViewState
        if (channelState.handler as o_2? != null) {
            val method = call.method
            val arguments = call.arguments
            when (method) {
                "create" -> {
                    val map = arguments as Map<*, *>
                    // params is optional; without it the request carries a null buffer.
                    val buffer = if (map.containsKey("params")) ByteBuffer.wrap(map["params"] as ByteArray) else null
                    // Only IllegalStateException from the handler becomes an error reply; cast
                    // failures while reading arguments are thrown out of this method.
                    try {
                        val viewId = map["id"] as Int
                        val viewType = map["viewType"] as String?
                        val direction = map["direction"] as Int
                        val request = InsertOperation(0)
                        request.viewId = viewId
                        request.viewType = viewType
                        request.direction = direction
                        request.params = buffer
                        (channelState.handler as o_2).d(request)
                        (result as MethodChannelResult).success(null)
                    } catch (e: IllegalStateException) {
                        // The error reply uses the code "error" with the full stack trace as its
                        // message.
                        val stackTraceString = Log.getStackTraceString(e)
                        (result as MethodChannelResult).error("error", stackTraceString, null)
                    }
                }
                "clearFocus" -> {
                    val viewId = arguments as Int
                    try {
                        (channelState.handler as o_2).b(viewId)
                        (result as MethodChannelResult).success(null)
                    } catch (e: IllegalStateException) {
                        val stackTraceString = Log.getStackTraceString(e)
                        (result as MethodChannelResult).error("error", stackTraceString, null)
                    }
                }
                "touch" -> {
                    // The arguments are a list of 16 positional values. Items 9 and 10 arrive as
                    // Double and are narrowed to Float, item 15 may be any Number and becomes a
                    // Long, and items 5 and 6 are passed on uncast.
                    val list = arguments as List<*>
                    val touchEvent = TouchEvent(
                        list[0] as Int,
                        list[1] as Number,
                        list[2] as Number,
                        list[3] as Int,
                        list[4] as Int,
                        list[5],
                        list[6],
                        list[7] as Int,
                        list[8] as Int,
                        (list[9] as Double).toFloat(),
                        (list[10] as Double).toFloat(),
                        list[11] as Int,
                        list[12] as Int,
                        list[13] as Int,
                        list[14] as Int,
                        (list[15] as Number).toLong()
                    )
                    try {
                        (channelState.handler as o_2).i(touchEvent)
                        (result as MethodChannelResult).success(null)
                    } catch (e: IllegalStateException) {
                        val stackTraceString = Log.getStackTraceString(e)
                        (result as MethodChannelResult).error("error", stackTraceString, null)
                    }
                }
                "setDirection" -> {
                    val map = arguments as Map<*, *>
                    val viewId = map["id"] as Int
                    val direction = map["direction"] as Int
                    try {
                        (channelState.handler as o_2).m(viewId, direction)
                        (result as MethodChannelResult).success(null)
                    } catch (e: IllegalStateException) {
                        val stackTraceString = Log.getStackTraceString(e)
                        (result as MethodChannelResult).error("error", stackTraceString, null)
                    }
                }
                "isSurfaceControlEnabled" -> {
                    // Reports false when no FlutterJNI is attached; this branch has no error
                    // reply.
                    val flutterJNI: FlutterJNI? = ((channelState.handler as o_2).b as r_2).e
                    val enabled = if (flutterJNI != null) flutterJNI.IsSurfaceControlEnabled() else false
                    (result as MethodChannelResult).success(enabled)
                }
                "dispose" -> {
                    val viewId = (arguments as Map<*, *>)["id"] as Int
                    try {
                        (channelState.handler as o_2).e(viewId)
                        (result as MethodChannelResult).success(null)
                    } catch (e: IllegalStateException) {
                        val stackTraceString = Log.getStackTraceString(e)
                        (result as MethodChannelResult).error("error", stackTraceString, null)
                    }
                }
                else -> (result as MethodChannelResult).notImplemented()
            }
        }
    }

    /**
     * Kind 13 ignores success; other kinds complete the completer with the value cast to
     * FutureResult.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            13 -> {
            }
            else -> MessagingResult.complete(o as FutureResult?, state as Completer)
        }
    }

    /**
     * Sends the location request set and a callback binder to the remote service in one
     * transaction with code 63. The receiver reads parcel fields in write order, so the request
     * set, the binder and the null string must stay in this sequence.
     */
    override fun execute(o: Any?, o1: Any?) {
        val callback = o1 as Callback
        val holder: ParcelableHolder = o as BinderHolder
        val requests = state as LocationRequestSet
        val proxy: RemoteProxy = holder.getService() as ProxyBinder
        val binderCallback = BinderCallback(0, callback)
        val parcel = proxy.obtainParcel()
        ParcelHelper.writeParcelable(parcel, requests)
        parcel.writeStrongBinder(binderCallback)
        parcel.writeString(null)
        proxy.transact(parcel, 63)
    }

    /**
     * With null settings, a warning is logged and an already completed task is returned without
     * sending anything. Otherwise cached reports are sent on the worker executor and
     * reportsHandled is completed; both paths return a task completed with null.
     */
    override fun then(o: Any?): Task<Any?> {
        if ((o as AppSettings?) == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null)
            return TaskUtils.forResult(null)
        }
        val holder = state as PayloadHolder
        Controller.prepare(holder.target as Controller)
        val controller = holder.target as Controller
        controller.reportSender.send(null, controller.worker.executor)
        controller.reportsHandled.trySetResult(null)
        return TaskUtils.forResult(null)
    }

    companion object {
        /**
         * Set only by getInstance and kept for the life of the process.
         */
        @JvmField
        var instance: CompositeHandler? = null

        @JvmStatic
        fun createConfig(request: Request): Config {
            PayloadHolder(8)
            HashMap<Any?, Any?>()
            throw NullPointerException()
        }

        /**
         * Uses the application context, so the singleton never holds an Activity. The first call
         * builds the instance and loads preferences; later calls return that same instance and
         * ignore their context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CompositeHandler {
            val applicationContext = context.applicationContext
            synchronized(CompositeHandler::class.java) {
                var handler = instance
                if (handler == null) {
                    handler = CompositeHandler(applicationContext)
                    instance = handler
                }
                return handler
            }
        }
    }
}
