/*
 * Wraps one small job in a Runnable. The integer kind picks a branch of run, and the two untyped
 * slots, first and second, carry that branch's inputs; each branch casts them to the types it
 * expects. Futures.addCallback uses kind 0 to deliver a completed future's outcome to a Listener.
 * The typed constructors fix kinds 9, 11 to 14, 16, 17, 19 and 20, while the generic constructors
 * accept any kind. The branches share no state with each other, and branches that touch shared
 * objects take those objects' own locks. A kind with no matching case falls to the default branch,
 * which hands a work entry to a delayed scheduler.
 */
package app.dispatch3;

import app.interop.WorkIds;

import app.chat2.JobServiceContext;
import app.chat2.ThreadsFragment;
import app.chat2.ChatFragment;
import app.core.data.PlatformViewState;
import app.core.data.WorkEntry;
import app.tasks.TaskDispatcher;
import client.impl.UpdateRequest;
import client.impl.LocationClient;

import requests.RequestDispatcher;
import requests.VolleyRequest;

import analytics.AnalyticsService;
import analytics.ConsentDispatcher;
import analytics.AppRecord;
import analytics.AppInstanceIdStore;
import analytics.AnalyticsLogger;
import analytics.ConsentSettings;
import analytics.RecordTask;
import analytics.ServiceTask;
import analytics.ServiceConnectionHandler;
import analytics.BatchUploadCallback;
import analytics.AppMeasurementContext;
import analytics.SessionComponent;
import analytics.EventHandlerHolder;
import analytics.CounterRecord;
import analytics.ConsentType;
import analytics.ConsentSources;
import analytics.DetailRecord;
import analytics.AppInstanceIdProvider;
import analytics.DmaConsent;
import analytics.TaskHost;
import analytics.DelayedTask;

import android.app.LocaleManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.work.Worker;

import browser.TabConnection;

import channels.ReplyHandler;

import com.baseflow.geolocator.location.FusedLocationClient$1;
import com.google.android.gms.internal.measurement.L_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.tasks.Task;
import com.urbanairship.UALog;

import components.ComponentBase;

import constraints.ConstraintJobs;

import coroutines.CancellableContinuation;
import coroutines.Dispatcher;
import coroutines.Job;

import delay.DelayedScheduler;

import drawing.DrawTracker;

import errors.TaskException;

import frames.FrameMonitor;

import futures.ObservableFuture;

import ipc.MessengerProxy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import locale.LocaleHandler;

import logging.Logger;

import messaging.ConnectionTask;
import messaging.MessengerConnection;

import notifications.ChannelIdView;
import notifications.ConfigCallback;

import preconditions.Checks;

import prefs.LongPreference;

import recreate.StopActivityMethods;

import scheduling.ConstraintScheduler;

import taskimpl.Callback;
import taskimpl.ContinuationRunner;
import taskimpl.FailureListener;
import taskimpl.FailureRunner;
import taskimpl.PendingTask;
import taskimpl.TaskFailure;

import threads.ThreadUtil;

import util.Assertions;

import work.WorkProcessor;
import work.WorkRunner;

import workfutures.ResultFuture;

/**
 * Runnable that performs one of several small tasks, selected by {@link #kind}, on two stored values.
 */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch of run. A value with no matching case falls to the default branch.
     */
    public final int kind;
    /**
     * Holds the first input of the branch; its type depends on kind. A wrong type fails with
     * ClassCastException only when run executes, not at construction.
     */
    public final Object first;
    /**
     * In most typed constructors this is the non-null owner that the branch acts on. For kind 17
     * it is instead the runnable to queue.
     */
    public final Object second;
    /**
     * Stores the values without checking them. A null is accepted here and fails only when the
     * chosen branch dereferences it.
     */
    public MultiTaskRunnable(int kindValue, Object firstValue, Object secondValue) {
        this.kind = kindValue;
        this.first = firstValue;
        this.second = secondValue;
    }

    // Takes the two values in reverse order; the flag only selects this overload.
    public MultiTaskRunnable(int kindValue, Object secondValue, Object firstValue, boolean reversed) {
        this.kind = kindValue;
        this.second = secondValue;
        this.first = firstValue;
    }

    /**
     * Kind 9 requires a non-null delayed task. The host is stored unchecked and is prepared when
     * run executes.
     */
    public MultiTaskRunnable(
            DelayedTask holder,
            TaskHost context
    ) {
        this.kind = 9;
        this.first = context;
        this.second = Objects.requireNonNull(holder);
    }

    /**
     * Kinds 11 and 12 both keep the event handler holder in second. They differ only in the record
     * type placed in first.
     */
    public MultiTaskRunnable(
            EventHandlerHolder holder,
            DetailRecord detail
    ) {
        this.kind = 11;
        this.first = detail;
        this.second = Objects.requireNonNull(holder);
    }

    public MultiTaskRunnable(
            EventHandlerHolder holder,
            AppRecord record
    ) {
        this.kind = 12;
        this.first = record;
        this.second = Objects.requireNonNull(holder);
    }

    /**
     * Kinds 14 and 13 both act on an id store. The static type of the other argument selects the
     * overload and therefore the kind.
     */
    public MultiTaskRunnable(
            AppInstanceIdStore store,
            DmaConsent proposed
    ) {
        this.kind = 14;
        this.first = proposed;
        this.second = Objects.requireNonNull(store);
    }

    public MultiTaskRunnable(
            AppInstanceIdStore store,
            L_2 listener
    ) {
        this.kind = 13;
        this.first = listener;
        this.second = Objects.requireNonNull(store);
    }

    /**
     * The context is only null-checked and is not kept. Run uses only the service and the runnable
     * it will queue.
     */
    public MultiTaskRunnable(JobServiceContext context, AnalyticsService service, Runnable runnable) {
        this.kind = 17;
        this.first = service;
        this.second = runnable;
        Objects.requireNonNull(context);
    }

    /**
     * Kind 16 stores the connection handler, whose monitor run locks, and the provider that run
     * attaches.
     */
    public MultiTaskRunnable(
            ServiceConnectionHandler guard,
            AppInstanceIdProvider provider
    ) {
        this.kind = 16;
        this.first = provider;
        this.second = Objects.requireNonNull(guard);
    }

    /**
     * Kinds 19 and 20 take a completed task in first and, in second, the runner that holds the
     * result or the listener.
     */
    public MultiTaskRunnable(
            ContinuationRunner holder,
            Task task
    ) {
        this.kind = 19;
        this.first = task;
        this.second = Objects.requireNonNull(holder);
    }

    public MultiTaskRunnable(FailureRunner holder, Task task) {
        this.kind = 20;
        this.first = task;
        this.second = Objects.requireNonNull(holder);
    }

    /**
     * Serves kind 23, with the connection in first and the binder in second. The whole step runs
     * under the connection's monitor, so the messenger, the state and the queued task are set
     * together. A null binder, or a RemoteException while wrapping it, reports an error and leaves
     * the state unchanged.
     */
    private void onServiceConnected() {
        MessengerConnection connection = (MessengerConnection)this.first;
        IBinder iBinder = (IBinder)this.second;
        synchronized (connection) {
            if (iBinder == null) {
                connection.onError("Null service connection");
                return;
            }
            try {
                connection.messenger = new MessengerProxy(iBinder);
            }
            catch (RemoteException e) {
                connection.onError(e.getMessage());
                return;
            }
            // The state changes only after the messenger exists. The connection task is submitted
            // to the client's executor only after that.
            connection.state = 2;
            ((ScheduledExecutorService)connection.client.executor).execute(new ConnectionTask(connection, 0));
        }
    }

    @Override
    public final void run() {
        // Dispatches on kind. Every branch returns on its own, so no case falls through into the
        // next.
        switch (this.kind) {
            case 0: {
                // Kind 0 comes from Futures.addCallback, so first is a future that is already done
                // and getDone does not block. An ExecutionException is unwrapped so the listener
                // sees the original cause, or the wrapper itself when there is no cause. Runtime
                // exceptions and errors from get, such as cancellation, reach onFailure directly.
                Listener listener = (Listener)this.second;
                Object obj;
                try {
                    obj = Futures.getDone((ObservableFuture) this.first);
                }
                catch (ExecutionException e) {
                    Throwable cause = e.getCause();
                    if (cause == null) {
                        listener.onFailure(e);
                    }
                    else {
                        listener.onFailure(cause);
                    }
                    return;
                }
                catch (RuntimeException | Error assorted) {
                    listener.onFailure(assorted);
                    return;
                }
                // onSuccess is called outside the try. An exception thrown by the listener itself
                // is therefore not routed back to onFailure.
                listener.onSuccess(obj);
                return;
            }
            case 1: {
                // Kind 1 takes a work id in first and a constraint scheduler in second. The worker
                // is looked up under the processor's lock, and only its spec is carried out of
                // that lock.
                WorkEntry entry = null;
                WorkProcessor workProcessor = ((ConstraintScheduler)this.second).workManager.processor;
                String string = (String)this.first;
                Object object = workProcessor.lock;
                synchronized (object) {
                    WorkRunner workSpec = workProcessor.findWorker(string);
                    if (workSpec != null) {
                        entry = workSpec.spec;
                    }
                }
                // Work with no constraints, or work the processor no longer knows, is ignored.
                // Otherwise the spec and the launched constraint job are both stored under the
                // same id in one step under the scheduler lock.
                if (entry != null && entry.hasConstraints()) {
                    Object object2 = ((ConstraintScheduler)this.second).lock;
                    synchronized (object2) {
                        ((ConstraintScheduler)this.second).specs.put(WorkIds.idOf(entry), entry);
                        ConstraintScheduler scheduler = (ConstraintScheduler)this.second;
                        Job job = ConstraintJobs.launch(scheduler.tracker, entry, (Dispatcher)scheduler.taskExecutor.dispatcher, scheduler);
                        ((ConstraintScheduler)this.second).jobs.put(WorkIds.idOf(entry), job);
                    }
                }
                return;
            }
            case 2: {
                // Kind 2 takes a comma-separated list of language tags in first, for example
                // "en-US,fr". These are applied as the application's locales through the system
                // LocaleManager.
                LocaleList localeList = LocaleList.forLanguageTags((String)this.first);
                ((LocaleHandler)this.second).context.getSystemService(LocaleManager.class).setApplicationLocales(localeList);
                return;
            }
            case 3: {
                try {
                    // Kind 3 calls a stop method by reflection on first, passing second. The
                    // variant that takes a reason string is used when it was found; otherwise the
                    // variant without the reason is used.
                    Method method = StopActivityMethods.performStopWithReason;
                    Object object = this.second;
                    if (method != null) {
                        method.invoke(this.first, object, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        StopActivityMethods.performStop.invoke(this.first, object, Boolean.FALSE);
                    }
                    return;
                }
                catch (RuntimeException runtimeException) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; any other runtime exception is dropped. Other throwables, such as
                    // reflection failures, are logged.
                    if (runtimeException.getClass() == RuntimeException.class && runtimeException.getMessage() != null && runtimeException.getMessage().startsWith("Unable to stop")) {
                        throw runtimeException;
                    }
                    return;
                }
                catch (Throwable throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
                    return;
                }
            }
            case 4: {
                // Kind 4 binds the image view in first through the chat fragment in second.
                ImageView imageView = (ImageView)this.first;
                ChatFragment.bindImage((ChatFragment)this.second, imageView);
                return;
            }
            case 5: {
                // Kind 5 takes the new thread list in first. It is given to the fragment and then
                // to that fragment's list adapter, both reached through the view state's target.
                PlatformViewState platformViewState = (PlatformViewState)this.second;
                ThreadsFragment fragment = (ThreadsFragment)platformViewState.target;
                AtomicInteger counter = ThreadsFragment.idCounter;
                ArrayList list = (ArrayList)this.first;
                fragment.showThreads(list);
                ((ThreadsFragment)platformViewState.target).listAdapter.update(list);
                return;
            }
            case 6:
                try {
                    // Kind 6 waits at most 9 seconds for the callback's result. Interruption,
                    // failure and timeout are logged instead of thrown, and in each of these
                    // outcomes finish is then called on the pending result to release the
                    // broadcast.
                    Boolean bl = (Boolean)((ConfigCallback)this.first).get(9L, TimeUnit.SECONDS);
                    UALog.v("Finished processing notification intent with result %s.", bl);
                }
                catch (InterruptedException | ExecutionException throwable) {
                    UALog.e(throwable, "NotificationProxyReceiver - Exception when processing notification intent.");
                    // The interrupt flag is set again here so that code further up the stack can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
                catch (TimeoutException timeoutException) {
                    UALog.e("NotificationProxyReceiver - Application took too long to process notification intent.");
                }
                ((BroadcastReceiver.PendingResult)this.second).finish();
                return;
            case 7:
                // Kind 7 waits for room in the dispatcher's queue. If that wait is interrupted,
                // the request is not queued and the interrupt flag is restored.
                try {
                    ((RequestDispatcher)this.second).queue.put((VolleyRequest) this.first);
                }
                catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                }
                return;
            case 8:
                ((ReplyHandler)this.second).result.success(this.first);
                return;
            case 9: {
                // Kind 9 prepares the host first. On the main thread it fires nothing and instead
                // posts this same runnable to the host's scheduler.
                DelayedTask delayedTask = (DelayedTask)this.second;
                TaskHost taskHost = (TaskHost)this.first;
                taskHost.ensureReady();
                if (ThreadUtil.isMainThread()) {
                    taskHost.scheduler().post(this);
                }
                else {
                    // The scheduled time is read and reset to 0 before firing, so fire runs only
                    // when a time was set. For example, a scheduledTime of 1500 fires and leaves
                    // 0, and a second run then sees 0 and does nothing.
                    long l = delayedTask.scheduledTime;
                    delayedTask.scheduledTime = 0L;
                    if (l != 0L) {
                        delayedTask.fire();
                    }
                }
                return;
            }
            case 10: {
                // Kind 10 requires the client to be on its worker and active. It builds an app
                // record and enqueues a task that pairs that record with the listener in first.
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService)this.second;
                BatchUploadCallback batchUploadCallback = appMeasurementDynamiteService.h.serviceClient();
                batchUploadCallback.checkOnWorker();
                batchUploadCallback.checkActive();
                AppRecord appRecord = batchUploadCallback.createAppRecord(false);
                L_2 consentListener = (L_2)this.first;
                batchUploadCallback.enqueue(new TaskDispatcher(17, batchUploadCallback, appRecord, consentListener, false));
                return;
            }
            case 11: {
                // Kind 11 clears the stored detail when the payload value is null and stores the
                // detail otherwise. Both paths need a non-null package name, and both do nothing
                // when no app record exists for that name.
                EventHandlerHolder eventHandlerHolder = (EventHandlerHolder)this.second;
                eventHandlerHolder.service.ensureStarted();
                DetailRecord detailRecord = (DetailRecord)this.first;
                Object value = detailRecord.payload.value();
                AnalyticsService analyticsService = eventHandlerHolder.service;
                if (value == null) {
                    analyticsService.getClass();
                    String string2 = detailRecord.packageName;
                    Checks.checkNotNull(string2);
                    AppRecord appRecord2 = analyticsService.findApp(string2);
                    if (appRecord2 != null) {
                        analyticsService.clearDetail(detailRecord, appRecord2);
                    }
                } else {
                    analyticsService.getClass();
                    String string2 = detailRecord.packageName;
                    Checks.checkNotNull(string2);
                    AppRecord appRecord = analyticsService.findApp(string2);
                    if (appRecord != null) {
                        analyticsService.storeDetail(detailRecord, appRecord);
                    }
                }
                return;
            }
            case 12: {
                // Kind 12 must run on the service's worker thread while the service is open, and
                // it needs a non-empty app id. The app is prepared before it is installed.
                EventHandlerHolder eventHandlerHolder2 = (EventHandlerHolder)this.second;
                eventHandlerHolder2.service.ensureStarted();
                AnalyticsService analyticsService = eventHandlerHolder2.service;
                analyticsService.worker().assertOnThread();
                analyticsService.checkNotClosed();
                AppRecord appRecord = (AppRecord)this.first;
                Checks.checkNotEmpty(appRecord.appId);
                analyticsService.prepareApp(appRecord);
                analyticsService.installApp(appRecord);
                return;
            }
            case 13: {
                // Kind 13 resolves a session id only when three conditions hold: analytics storage
                // consent is granted, the session has not expired at the current time, and the
                // stored id is non-zero. Every other case yields null.
                ComponentBase store = (AppInstanceIdStore)this.second;
                SessionComponent sessionComponent = ((AppMeasurementContext)store.owner).sessionComponent;
                AppMeasurementContext.requireActive(sessionComponent);
                AppMeasurementContext appMeasurementContext2 = (AppMeasurementContext)sessionComponent.owner;
                ConsentSettings consentSettings = appMeasurementContext2.settings;
                AppMeasurementContext.requireInitialized(consentSettings);
                Long sessionId;
                if (!consentSettings.consentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    AnalyticsLogger logger = appMeasurementContext2.logger;
                    AppMeasurementContext.requireLogger(logger);
                    logger.debug.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    ConsentSettings consentSettings2 = appMeasurementContext2.settings;
                    AppMeasurementContext.requireInitialized(consentSettings2);
                    appMeasurementContext2.clock.getClass();
                    if (!consentSettings2.isSessionExpired(System.currentTimeMillis())) {
                        LongPreference sessionIdPref = consentSettings2.sessionIdPref;
                        // A stored 0 is treated as no id, so it is never sent.
                        if (sessionIdPref.get() != 0L) {
                            sessionId = sessionIdPref.get();
                        } else {
                            sessionId = null;
                        }
                    } else {
                        sessionId = null;
                    }
                }
                AppMeasurementContext appMeasurementContext = (AppMeasurementContext)store.owner;
                L_2 consentListener = (L_2)this.first;
                // A found id is sent through the dispatcher. Otherwise the listener is called with
                // null, and a RemoteException from that call is logged rather than thrown.
                if (sessionId != null) {
                    ConsentDispatcher dispatcher = appMeasurementContext.dispatcher;
                    AppMeasurementContext.requireInitialized(dispatcher);
                    dispatcher.sendSessionId(consentListener, sessionId);
                } else {
                    try {
                        consentListener.k(null);
                    }
                    catch (RemoteException remoteException) {
                        AnalyticsLogger logger = appMeasurementContext.logger;
                        AppMeasurementContext.requireLogger(logger);
                        logger.error.logValue(remoteException, "getSessionId failed with exception");
                    }
                }
                return;
            }
            case 14: {
                // Kind 14 compares the proposed DMA consent with the one stored under
                // "dma_consent_settings". It keeps the proposed value only when
                // ConsentSources.canOverride allows the proposed source over the stored one.
                ComponentBase store = (AppInstanceIdStore)this.second;
                AppMeasurementContext appMeasurementContext = (AppMeasurementContext)store.owner;
                ConsentSettings consentSettings3 = appMeasurementContext.settings;
                AppMeasurementContext.requireInitialized(consentSettings3);
                consentSettings3.checkWorkerThread();
                consentSettings3.checkWorkerThread();
                DmaConsent stored = DmaConsent.parse(consentSettings3.preferences().getString("dma_consent_settings", null));
                DmaConsent proposed = (DmaConsent)this.first;
                int n = stored.source;
                int _n = proposed.source;
                boolean canOverride = ConsentSources.canOverride(_n, n);
                AnalyticsLogger logger = appMeasurementContext.logger;
                if (canOverride) {
                    // apply writes the preference asynchronously, and the new value is logged. The
                    // change is then pushed as a service task when the remote side is supported,
                    // or otherwise as a fresh app record, but only if the client can send.
                    SharedPreferences.Editor editor = consentSettings3.preferences().edit();
                    editor.putString("dma_consent_settings", proposed.encoded);
                    editor.apply();
                    AppMeasurementContext.requireLogger(logger);
                    logger.info.logValue(proposed, "Setting DMA consent(FE)");
                    AppMeasurementContext appMeasurementContext2 = (AppMeasurementContext)store.owner;
                    if (appMeasurementContext2.serviceClient().isRemoteSupported()) {
                        BatchUploadCallback batchUploadCallback = appMeasurementContext2.serviceClient();
                        batchUploadCallback.checkOnWorker();
                        batchUploadCallback.checkActive();
                        batchUploadCallback.enqueue(new ServiceTask(batchUploadCallback, 1));
                    } else {
                        BatchUploadCallback batchUploadCallback = appMeasurementContext2.serviceClient();
                        batchUploadCallback.checkOnWorker();
                        batchUploadCallback.checkActive();
                        if (batchUploadCallback.canSend()) {
                            AppRecord appRecord = batchUploadCallback.createAppRecord(false);
                            batchUploadCallback.enqueue(new RecordTask(batchUploadCallback, appRecord, 1));
                        }
                    }
                } else {
                    // A rejected consent changes nothing; the branch only logs the proposed source
                    // as a warning.
                    AppMeasurementContext.requireLogger(logger);
                    Integer source = _n;
                    logger.warning.logValue(source, "Lower precedence consent source ignored, proposed source");
                }
                return;
            }
            case 15: {
                // Kind 15 takes the store in first and a list of counter records in second. It
                // does nothing below API level 30.
                AppInstanceIdStore store = (AppInstanceIdStore)this.first;
                store.assertWorkerThread();
                if (Build.VERSION.SDK_INT >= 30) {
                    ConsentSettings consentSettings = ((AppMeasurementContext)store.owner).settings;
                    AppMeasurementContext.requireInitialized(consentSettings);
                    SparseArray array = consentSettings.counterTimestamps();
                    for (CounterRecord record : (List<CounterRecord>)this.second) {
                        int key = record.key;
                        // A record is skipped when its key already has a stored timestamp at or
                        // after its own. For example, a stored 100 for key 5 skips records
                        // timestamped 100 or less and queues one timestamped 101. The queued
                        // records are then flushed together.
                        if (array.contains(key) && (Long)array.get(key) >= record.timestamp) {
                            continue;
                        }
                        store.pendingCounters().add(record);
                    }
                    store.flushCounters();
                }
                return;
            }
            case 16: {
                // Kind 16 clears the connecting flag under the handler's monitor. It attaches the
                // provider and drains the client's queue only if the client is not already
                // connected.
                ServiceConnectionHandler handler = (ServiceConnectionHandler)this.second;
                synchronized (handler) {
                    handler.connecting = false;
                    BatchUploadCallback client = handler.client;
                    if (!client.isConnected()) {
                        AnalyticsLogger logger = ((AppMeasurementContext)client.owner).logger;
                        AppMeasurementContext.requireLogger(logger);
                        logger.verbose.log("Connected to remote service");
                        AppInstanceIdProvider provider = (AppInstanceIdProvider)this.first;
                        client.checkOnWorker();
                        client.provider = provider;
                        client.onServiceAttached();
                        client.drainQueue();
                    }
                }
                // Outside the lock, the connect executor is shut down and cleared whether or not
                // the provider was attached. A null executor is skipped.
                BatchUploadCallback client = ((ServiceConnectionHandler)this.second).client;
                ExecutorService executor = client.connectExecutor;
                if (executor != null) {
                    executor.shutdownNow();
                    client.connectExecutor = null;
                }
                return;
            }
            case 17: {
                // Kind 17 must run on the service's worker. The pending list is created on first
                // use, and the runnable is appended before all pending tasks run.
                AnalyticsService analyticsService = (AnalyticsService)this.first;
                analyticsService.ensureStarted();
                analyticsService.worker().assertOnThread();
                if (analyticsService.pendingTasks == null) {
                    analyticsService.pendingTasks = new ArrayList<>();
                }
                analyticsService.pendingTasks.add((Runnable)this.second);
                analyticsService.runPendingTasks();
                return;
            }
            case 18: {
                // In kind 18, a TaskException from the callable reaches the callback unchanged,
                // and any other Exception is wrapped in a TaskException with code 13. Errors are
                // not caught, so they leave the callback unset.
                Callable callable = (Callable)this.first;
                Callback callback = (Callback)this.second;
                Object result;
                try {
                    result = callable.call();
                }
                catch (TaskException taskException) {
                    callback.setException(taskException);
                    return;
                }
                catch (Exception exception) {
                    TaskException invocation = new TaskException(13, exception, "Internal error has occurred when executing ML Kit tasks");
                    callback.setException(invocation);
                    return;
                }
                callback.setResult(result);
                return;
            }
            case 19: {
                Task task = (Task)this.first;
                ContinuationRunner runner = (ContinuationRunner)this.second;
                // In kind 19, a cancelled task cancels the result without calling the
                // continuation.
                if (task.isCanceled()) {
                    runner.result.cancel();
                    return;
                }
                Object result;
                try {
                    result = runner.continuation.then(task);
                }
                catch (TaskFailure failure) {
                    // A TaskFailure is unwrapped when its cause is an Exception. Otherwise the
                    // failure itself becomes the error.
                    if (failure.getCause() instanceof Exception) {
                        Exception exception = (Exception)failure.getCause();
                        runner.result.fail(exception);
                        return;
                    }
                    runner.result.fail(failure);
                    return;
                }
                catch (Exception exception) {
                    runner.result.fail(exception);
                    return;
                }
                runner.result.complete(result);
                return;
            }
            case 20: {
                FailureRunner runner = (FailureRunner)this.second;
                // Kind 20 reads the listener under the runner's lock, so a listener that has been
                // cleared is skipped. The failed task must carry a non-null exception.
                synchronized (runner.lock) {
                    FailureListener listener = (FailureListener)runner.listener;
                    if (listener != null) {
                        Exception exception = ((Task)this.first).getException();
                        Checks.checkNotNull(exception);
                        listener.onFailure(exception);
                    }
                }
                return;
            }
            case 21: {
                // In kind 21, an Exception fails the task as it is. Other throwables, such as
                // errors, are first wrapped in a RuntimeException.
                PendingTask pendingTask = (PendingTask)this.first;
                try {
                    pendingTask.complete(((Callable)this.second).call());
                }
                catch (Exception exception) {
                    pendingTask.fail(exception);
                }
                catch (Throwable throwable) {
                    pendingTask.fail(new RuntimeException(throwable));
                }
                return;
            }
            case 22: {
                // Kind 22 copies the channel id in first to the clipboard as plain text.
                ClipData clipData = ClipData.newPlainText("UA Channel ID", (String)this.first);
                ((ChannelIdView)this.second).clipboard.setPrimaryClip(clipData);
                UALog.d("Channel ID copied to clipboard");
                return;
            }
            case 23:
                // Kind 23 delegates to onServiceConnected, with the connection in first and the
                // binder in second.
                this.onServiceConnected();
                return;
            case 24: {
                // Kind 24 removes the request's location callback from the client. A request
                // without a callback is ignored.
                UpdateRequest request = (UpdateRequest)this.first;
                LocationClient client = (LocationClient)this.second;
                FusedLocationClient$1 callback = (FusedLocationClient$1)request.callback;
                if (callback != null) {
                    client.removeUpdates(callback);
                }
                return;
            }
            case 25: {
                // Kind 25 must run on the main thread, which the assertion checks before the frame
                // monitor is marked stopped. It also removes first as a draw listener.
                FrameMonitor frameMonitor = FrameMonitor.get();
                frameMonitor.getClass();
                Assertions.assertMainThread();
                frameMonitor.stopped.set(true);
                ((DrawTracker)((io.flutter.plugin.platform.C_2)this.second).d).done = true;
                View view = ((io.flutter.plugin.platform.C_2)this.second).c;
                view.getViewTreeObserver().removeOnDrawListener((io.flutter.plugin.platform.C_2)this.first);
                ((DrawTracker)((io.flutter.plugin.platform.C_2)this.second).d).pending.clear();
                return;
            }
            // Kind 26 hands the bundle in first to the tab connection's callback.
            case 26:
                ((TabConnection)this.second).callback.onMessageChannelReady((Bundle)this.first);
                return;
            case 27: {
                // Kind 27 resumes the continuation in second on the dispatcher in first, with Unit
                // as the value.
                Dispatcher dispatcher = (Dispatcher)this.first;
                ((CancellableContinuation)this.second).resumeOn(dispatcher, Unit.INSTANCE);
                return;
            }
            case 28:
                // Kind 28 always fails the result future with an IllegalStateException. If the
                // worker is null, getClass throws a NullPointerException first, and the future
                // fails with that instead.
                try {
                    Worker worker = (Worker)this.second;
                    worker.getClass();
                    throw new IllegalStateException("Expedited WorkRequests require a Worker to provide an implementation for \n `getForegroundInfo()`");
                }
                catch (Throwable throwable) {
                    ((ResultFuture)this.first).setFailure(throwable);
                    return;
                }
            default: {
                // Any other kind, including values outside 0 to 28, is treated as a work entry in
                // first. That entry is logged and passed to the delayed scheduler's scheduler.
                Logger logger = Logger.get();
                String tag = DelayedScheduler.TAG;
                WorkEntry entry = (WorkEntry)this.first;
                logger.debug(tag, "Scheduling work " + entry.id);
                ((DelayedScheduler)this.second).scheduler.schedule(entry);
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Only kind 0 names its listener in the text. Other kinds use the default Object form.
        switch (this.kind) {
            case 0:
                return MultiTaskRunnable.class.getSimpleName() + "," + (Listener)this.second;
            default:
                return super.toString();
        }
    }
}
