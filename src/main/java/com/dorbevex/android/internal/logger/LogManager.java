package com.dorbevex.android.internal.logger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.lifecycle.SessionState;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.service.StorageService;
import com.dorbevex.android.internal.utils.Ln;

import java.util.Date;

/**
 * Manage log and start session if necessary.
 */
public class LogManager {

    /**
     * The app application context
     */
    private final Context appContext;

    private static final String TAG = DorbeVex.class.getName();

    private PendingIntent closeSessionPendingIntent;

    /**
     * A "pointer" on the current session.
     */
    private SessionState sessionState;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public LogManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Initialize the manager.
     */
    public void load() {
        sessionState = new SessionState();
        sessionState.setUserId(Configuration.getUserId());
    }

    /**
     * @return System's current time.
     */
    private static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Builds a log and hands it to the storage service.
     *
     * @param t       timestamp
     * @param type    Log type.
     * @param name    Log name.
     */
    private void log(long t, int type, String name, Details details) {

        Ln.d(TAG, "Logging : context:" + appContext +
                " date:" + t +
                " type:" + type +
                " name:" + name +
                " details:" + details);

        // The disabled check comes before the name check, so nothing is stored while collection is
        // off, whatever the name.
        if (!Configuration.canCollectLogs()) {
            Ln.d(TAG, "Not authorized to collect logs, skipping");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            Ln.w(TAG, "Log without name, skipping");
            return;
        }

        // Tags the log with the current session id, which may be -1 when no session is open.
        StorageService.logIntent(sessionState.getSessionLocalId(), sessionState.getUserId(), t, type, name, details);
    }

    private void log(long t, int type, String name) {
        log(t, type, name, null);
    }

    /**
     * Build a log and hand it to the storage service.
     *
     * @param type Log type.
     * @param name Log name.
     */
    public void log(int type, String name, Details details) {
        log(now(), type, name, details);
    }

    /**
     * Build a log and hand it to the storage service.
     *
     * @param type Log type.
     * @param name Log name.
     */
    public void log(int type, String name) {
        log(now(), type, name);
    }

    /**
     * Close current session, and start a new one.
     */
    public void forceNewSession() {
        closeSessions();
        Ln.d(TAG, "Starting a new session");
        startNewSession();
    }

    /**
     * Start a new session and log it.
     */
    public void startNewSession() {

        // Create a new session.
        Session session = new Session();
        // The session is made current before its start log, so that log carries the new id.
        long localId = Session.createLocalId();
        session.setLocalId(localId);
        long startTimestamp = now();
        session.setStartDate(new Date(startTimestamp));

        // Save it to database.
        StorageService.addSessionIntent(localId, startTimestamp);
        // Each new session triggers a send of pending data and a campaign reload.
        RequestService.pendingAddedIntent(true);
        RequestService.loadCampaignsIntent(true);

        // Mark as current session.
        sessionState.setSessionLocalId(localId);

        // Log it.
        log(startTimestamp, 0, Name.SYSTEM_START_SESSION);

        Ln.d(TAG, "New current session : " + session);
    }

    /**
     * Set the current session local id as non-existing,
     * cancel the end session alarm and close the stored sessions.
     */
    public void closeSessions() {
        Ln.d(TAG, "closing session");
        // -1 marks that there is no current session
        sessionState.setSessionLocalId(-1L);
        cancelEndSessionAlarm();
        StorageService.closeSessionsIntent();
    }

    /**
     * Mark the current session as foreground / background.
     *
     * @param foreground True mark foreground for the current session, background otherwise.
     */
    public void setSessionForeground(boolean foreground) {
        // Repeated calls with the same state are ignored, so one transition produces one log and
        // one alarm change.
        if (sessionState.isForeground() == foreground) {
            return;
        }

        sessionState.setForeground(foreground);

        // Coming to the foreground cancels the pending end-session alarm. A new session starts
        // only if the old one was already closed.
        if (foreground) {
            cancelEndSessionAlarm();
            if (sessionState.getSessionLocalId() == -1L) {
                forceNewSession();
            } else {
                RequestService.loadCampaignsIntent(true);
            }
            log(3, Name.AUTO_ENTER_FOREGROUND);
        } else {
            log(3, Name.AUTO_ENTER_BACKGROUND);
            // Going to the background does not close the session now. It schedules the close after
            // the maximum background time.
            setEndSessionAlarm(Configuration.getMaximumBackgroundTimeWithinSession());
        }
    }

    /**
     * Start a session if required.
     */
    public void startSessionIfNecessary() {
        // Meant for background work: while in the foreground a session is already handled by
        // setSessionForeground.
        if (sessionState.isForeground()) {
            return;
        }
        if (sessionState.getSessionLocalId() == -1L) {
            forceNewSession();
            // A session started from the background gets the same end alarm as going to the
            // background.
            setEndSessionAlarm(Configuration.getMaximumBackgroundTimeWithinSession());
        }
    }

    /**
     * @param newUserId the id of the user (can be set to null)
     */
    public void setUserId(String newUserId) {
        String userId = sessionState.getUserId();
        // An empty id is stored as null, so "" and null count as the same user.
        if (TextUtils.isEmpty(newUserId)) {
            newUserId = null;
        }

        sessionState.setUserId(newUserId);

        // Get the current session
        final long sessionId = sessionState.getSessionLocalId();

        if (userId == null) {
            if (newUserId != null) {
                Ln.d(TAG, "User is now logged with an identifier : " + newUserId);
                // Going from no id to an id keeps the open session and updates its logs instead of
                // starting a new session.
                if (sessionId != -1L) {
                    // This should occur when someone authenticate the user after the sdk init
                    StorageService.updateUserIdForSessionLogsIntent(sessionId, null);
                }
            }
        } else if (!userId.equals(newUserId)) {
            Ln.d(TAG, "User is now logged with another identifier : " + newUserId);
            // Changing from one id to another, including to null, starts a new session if one is
            // open.
            if (sessionId != -1L) {
                Ln.d(TAG, "As a session where already started with another user id, start a new one");
                forceNewSession();
            }
        }
    }

    public String getUserId() {
        return sessionState.getUserId();
    }

    //region Session delay end

    /**
     * Helper function that allows to set an alarm when pausing FA.
     * This alarm is cancelled if you call {@link LogManager#cancelEndSessionAlarm()}.
     *
     * @param maximumSessionTime the maximum background time
     */
    private void setEndSessionAlarm(int maximumSessionTime) {
        Ln.d(TAG, "Set an end session alarm with a delay of " + maximumSessionTime + "s");
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = getCloseSessionPendingIntent();

        // The delay is in seconds. For example, 1800 s gives now + 1,800,000 ms. The
        // multiplication is done in int, so delays above about 2,147,483 s overflow.
        long alarmTime = System.currentTimeMillis() + maximumSessionTime * 1000;

        if (alarmManager == null) {
            return;
        }

        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, intent);
    }

    /**
     * Helper function that allows to cancel any alarm set by {@link LogManager#setEndSessionAlarm(int)}.
     */
    private void cancelEndSessionAlarm() {
        Ln.d(TAG, "Cancel any end session alarm");
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // This method is called to ensure that when we resume the app before the alarm fires we cancel the end session job
        PendingIntent pendingIntent = getCloseSessionPendingIntent();

        if (alarmManager == null) {
            return;
        }

        alarmManager.cancel(pendingIntent);
    }

    /**
     * Get the pending intent allowing to close a session.
     *
     * @return the pending intent.
     */
    private PendingIntent getCloseSessionPendingIntent() {
        // Created once and reused, so cancel matches the intent that set used. FLAG_CANCEL_CURRENT
        // is applied only on that first creation.
        if (closeSessionPendingIntent == null) {
            Intent intent = FaSdkReceiver.getBroadCastIntent(appContext, "com.dorbevex.android.session");
            closeSessionPendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return closeSessionPendingIntent;
    }

    public void log(Location location) {
        // Logged as "lat,lng" with type 3, the same type used for the foreground and background
        // logs.
        if (Configuration.canCollectLocationLogs() && (location != null)) {
            Details details = new Details(location.getLatitude() + "," + location.getLongitude());
            Hub.getLogManager().log(3, Name.AUTO_LOCATION, details);
        }
    }
}
