/*
 * Keeps the SDK's context and managers in static fields shared across the process, filled by init
 * in a fixed order, and acts as the foreground listener that passes foreground changes on to the
 * log and location managers. Until init runs, every getter except those for the geofencing
 * register, broadcast receiver, pending-intent map and message handler returns null. The Hub
 * instance made inside init only forwards callbacks and reads the same static fields.
 * CampaignHandler is the shared scheduler that CampaignService and others use to post delayed
 * campaign displays on the main thread.
 */
package com.dorbevex.android.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.badge.BadgeManager;
import com.dorbevex.android.internal.crash.CrashHandler;
import com.dorbevex.android.internal.lifecycle.foreground.ForegroundStateMonitor;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.location.FaLocationManager;
import com.dorbevex.android.internal.location.GeofencingLocationRegister;
import com.dorbevex.android.internal.logger.LogManager;
import com.dorbevex.android.internal.push.DefaultMessageHandler;
import com.dorbevex.android.internal.service.CampaignService;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.storage.Database;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDK's application context and the single instances of its managers, made once by
 * {@link #init(Context, String)}; it follows the app's foreground state for them.
 */
public class Hub implements ForegroundStateMonitor.ForegroundStateListener {
    private static Context context;
    private static Database database;
    private static LogManager logManager;
    private static ForegroundStateMonitor foregroundStateMonitor;
    private static FaLocationManager faLocationManager;
    private static final GeofencingLocationRegister geofencingLocationRegister = new GeofencingLocationRegister();
    private static final BroadcastReceiver broadcastReceiver = new FaSdkReceiver();
    /**
     * Handed out as is by getCampaignPendingIntents, so every caller reads and changes this one
     * map, keyed by string.
     */
    private static final Map<String, PendingIntent> campaignPendingIntents = new HashMap<>();
    /**
     * Starts as DefaultMessageHandler and stays so until setMessageHandler replaces it; init does
     * not reset it.
     */
    private static MessageHandler messageHandler = new DefaultMessageHandler();
    /**
     * Built in init, so it is null before the first init call.
     */
    private static CampaignHandler campaignHandler;

    public static synchronized void init(Context applicationContext, String faid) {
        // Compares by reference: a second call with the same context returns at once, while a
        // different context re-runs everything and replaces every manager.
        if (context == applicationContext) return;
        context = applicationContext;
        Configuration.init(applicationContext);
        Configuration.setDorbeVexId(faid);
        UrlManager.init(applicationContext);
        database = new Database(applicationContext);
        campaignHandler = new CampaignHandler();
        logManager = new LogManager(applicationContext);
        // The log and location managers are assigned before the listener is registered, because
        // foregroundStateChanged dereferences both and would throw if a callback came first.
        logManager.load();
        faLocationManager = FaLocationManager.init(applicationContext);
        // Wraps whatever default handler is in place now; each init with a new context wraps the
        // current one again.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(Thread.getDefaultUncaughtExceptionHandler(), applicationContext));
        // The new Hub is only the listener; its callbacks act on the static managers set above.
        foregroundStateMonitor = ForegroundStateMonitor.choose(applicationContext, new Hub(), true);
        RequestService.init(applicationContext);
    }

    @Override
    public void foregroundStateChanged(boolean isForeground) {
        logManager.setSessionForeground(isForeground);
        faLocationManager.foregroundStateChanged(isForeground);
    }

    @Override
    public void onActivityLaunched(Activity activity) {
        // Called at every activity launch so a waiting campaign gets a chance to show on the new
        // screen.
        CampaignService.shouldDisplayCampaign();
    }

    public static Context getContext() {
        return context;
    }

    public static Database getDatabase() {
        return database;
    }

    public static LogManager getLogManager() {
        return logManager;
    }

    /**
     * Not held here; each call goes to BadgeManager's own getInstance.
     */
    public static BadgeManager getBadgeManager() {
        return BadgeManager.getInstance();
    }

    public static ForegroundStateMonitor getForegroundStateMonitor() {
        return foregroundStateMonitor;
    }

    public static FaLocationManager getFaLocationManager() {
        return faLocationManager;
    }

    public static GeofencingLocationRegister getGeofencingLocationRegister() {
        return geofencingLocationRegister;
    }

    public static BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public static MessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Stores the handler as given, with no null check.
     */
    public static void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public static CampaignHandler getCampaignHandler() {
        return campaignHandler;
    }

    public static Map<String, PendingIntent> getCampaignPendingIntents() {
        return campaignPendingIntents;
    }

    /**
     * Runs campaign displays after their delay on the main thread; a delayed display can be
     * cancelled by its campaign id until it runs.
     */
    public static class CampaignHandler extends Handler {
        /**
         * Maps a campaign id to the last runnable posted for it; posting again with the same id
         * overwrites the entry, so only the newest can be cancelled and the earlier one still
         * runs.
         */
        private final Map<String, Runnable> references = new HashMap<>();

        CampaignHandler() {
            // Bound to the main looper, so posted runnables run on the UI thread whatever thread
            // posts them.
            super(Looper.getMainLooper());
        }

        public synchronized void postCancellableDelayed(Runnable runnable, long delayMillis, String campaignId) {
            // The id is recorded before posting, so a cancel made at any point after this call
            // finds the runnable.
            references.put(campaignId, runnable);
            postDelayed(runnable, delayMillis);
        }

        public synchronized void cancelDelayed(String campaignId) {
            Runnable runnable = references.remove(campaignId);
            // An unknown or already removed id does nothing.
            if (runnable != null) removeCallbacks(runnable);
        }

        public synchronized void removeReference(String campaignId) {
            // Forgets the id but leaves any queued runnable in place, so cancelDelayed for that id
            // no longer stops it.
            references.remove(campaignId);
        }
    }
}
