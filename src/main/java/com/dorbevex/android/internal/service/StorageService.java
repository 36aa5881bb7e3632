/*
 * Records logs and sessions on a service worker thread. The public *Intent methods pack their
 * arguments into Intent extras and hand them to one of two nested services. Both services call the
 * same static onCreate and onHandleIntent, and onHandleIntent picks a handler by the intent's
 * action. The handlers share the static database and campaignTriggerManager, which stay null until
 * onCreate has run. Both entry points synchronize on the class, so work from the Foreground and
 * Background services never interleaves. A stored log may first be fed to campaign triggering, and
 * RequestService is then told that a log was added.
 */
package com.dorbevex.android.internal.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.campaign.CampaignTriggerManager;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.Ln;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StorageService {

    /**
     * Messages from this class carry the DorbeVex class name as their tag. Inside Background, its
     * own TAG field hides this one.
     */
    private static final String TAG = DorbeVex.class.getName();

    // Actions for intents
    private static final String ACTION_LOG = "com.dorbevex.internal.storage.LOG";
    /**
     * Each public *Intent method sets exactly one of these actions, and onHandleIntent matches
     * them with equals. An intent with any other action is ignored.
     */
    private static final String ACTION_ADD_SESSION = "com.dorbevex.internal.storage.ADD_SESSION";
    private static final String ACTION_CLOSE_SESSIONS = "com.dorbevex.internal.storage.CLOSE_SESSIONS";
    private static final String ACTION_UPDATE_USER_ID_FOR_SESSION_LOGS = "com.dorbevex.internal.storage.UPDATE_USER_ID_FOR_SESSION_LOGS";

    // Keys for LOG
    private static final String EXTRA_SESSION_LOCAL_ID = "com.dorbevex.internal.storage.SESSION_LOCAL_ID";
    /**
     * EXTRA_SESSION_LOCAL_ID and EXTRA_USER_ID are shared by the LOG and
     * UPDATE_USER_ID_FOR_SESSION_LOGS actions.
     */
    private static final String EXTRA_LOG_DATE = "com.dorbevex.internal.storage.DATE";
    private static final String EXTRA_LOG_NAME = "com.dorbevex.internal.storage.NAME";
    private static final String EXTRA_USER_ID = "com.dorbevex.internal.storage.USER_ID";
    private static final String EXTRA_LOG_TYPE = "com.dorbevex.internal.storage.LOG_TYPE";
    private static final String EXTRA_LOG_DETAILS = "com.dorbevex.internal.storage.DETAILS";

    // Keys for ADD_SESSION
    private static final String EXTRA_SESSION_START_DATE = "com.dorbevex.internal.storage.SESSION_START_DATE";

    // Variables
    private static Database database;
    /**
     * Replaced each time onCreate runs, so handlers always use the manager built by the most
     * recent service instance.
     */
    private static CampaignTriggerManager campaignTriggerManager;

    /**
     * Initializes the SDK with the application context, takes the shared Database, builds a
     * trigger manager over it and loads campaigns. It then registers geofences for every area
     * those campaigns define. It runs on every service instance creation and holds the same class
     * lock as onHandleIntent.
     */
    protected static synchronized void onCreate() {
        DorbeVex.init(Hub.getContext().getApplicationContext());
        database = Hub.getDatabase();
        campaignTriggerManager = new CampaignTriggerManager(database);
        campaignTriggerManager.loadCampaigns();
        Hub.getGeofencingLocationRegister().registerGeofences(Hub.getContext(), campaignTriggerManager.getAllGeofencingAreas());
    }

    /**
     * Details are serialized with forStorage. When details is null the extra is left out,
     * getString returns null on the handling side, and that null is what buildFromFAJSON receives.
     * A sessionId of -1 makes log() discard the entry after trigger processing.
     */
    public static void logIntent(long sessionId, String userId, long date, int type, String name, Details details) {
        Intent intent = createIntent();
        intent.setAction(ACTION_LOG);
        intent.putExtra(EXTRA_SESSION_LOCAL_ID, sessionId);
        intent.putExtra(EXTRA_LOG_TYPE, type);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_LOG_DATE, date);
        intent.putExtra(EXTRA_LOG_NAME, name);
        if (details != null) {
            intent.putExtra(EXTRA_LOG_DETAILS, details.forStorage());
        }
        startService(intent);
    }

    public static void addSessionIntent(long sessionId, long startDate) {
        Intent intent = createIntent();
        intent.setAction(ACTION_ADD_SESSION);
        intent.putExtra(EXTRA_SESSION_LOCAL_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_START_DATE, startDate);
        startService(intent);
    }

    /**
     * Carries no extras, which is why its branch in onHandleIntent does not require a non-null
     * Bundle.
     */
    public static void closeSessionsIntent() {
        Intent intent = createIntent();
        intent.setAction(ACTION_CLOSE_SESSIONS);
        startService(intent);
    }

    public static void updateUserIdForSessionLogsIntent(long sessionLocalId, String userId) {
        Intent intent = createIntent();
        intent.setAction(ACTION_UPDATE_USER_ID_FOR_SESSION_LOGS);
        intent.putExtra(EXTRA_SESSION_LOCAL_ID, sessionLocalId);
        intent.putExtra(EXTRA_USER_ID, userId);
        startService(intent);
    }

    /**
     * Missing primitive extras read back as 0, so a LOG intent without a session id would be
     * stored under session 0 rather than treated as -1.
     */
    protected static synchronized void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (ACTION_LOG.equals(action) && extras != null) {
            log(extras.getLong(EXTRA_SESSION_LOCAL_ID),
                    extras.getString(EXTRA_USER_ID),
                    extras.getLong(EXTRA_LOG_DATE),
                    extras.getInt(EXTRA_LOG_TYPE),
                    extras.getString(EXTRA_LOG_NAME),
                    Details.buildFromFAJSON(extras.getString(EXTRA_LOG_DETAILS)));
        } else if (ACTION_ADD_SESSION.equals(action) && extras != null) {
            addSession(extras.getLong(EXTRA_SESSION_LOCAL_ID),
                    extras.getLong(EXTRA_SESSION_START_DATE));
        } else if (ACTION_CLOSE_SESSIONS.equals(action)) {
            closeSessions();
        } else if (ACTION_UPDATE_USER_ID_FOR_SESSION_LOGS.equals(action) && extras != null) {
            updateUserIdForSessionLogs(extras.getLong(EXTRA_SESSION_LOCAL_ID),
                    extras.getString(EXTRA_USER_ID));
        }
    }

    /**
     * The steps run in a fixed order: validate, feed triggers, check the session, insert, handle
     * start-session effects, then notify RequestService. Because triggers run before the session
     * check, sessionless logs can still trigger or cancel campaigns.
     */
    private static void log(long sessionLocalId, String userId, long date, int type, String name, Details details) {
        Log log = new Log();
        log.setLogType(type);
        log.setName(name);
        log.setDetails(details);
        log.setDate(new Date(date));
        log.setUserId(userId);
        log.setSessionLocalId(sessionLocalId);
        if (!isValid(log)) {
            return;
        }
        if (isTriggerLog(log)) {
            triggerOnLog(log);
        }
        // -1 means no session. The log has already been used for triggering but is not stored, and
        // RequestService is not notified.
        if (sessionLocalId == -1) {
            Ln.w(TAG, "No session, discarding log \"" + name + "\"");
            return;
        }
        database.insertLog(log);
        // Only a stored start-session log bumps the launch count and resets per-session campaign
        // state. The name comparison ignores case.
        if ("FALogNameStartSession".equalsIgnoreCase(log.getName())) {
            Configuration.incrementAppLaunchCount();
            // Reset campaigns for next session
            database.resetCampaignsForNewSession();
        }
        // Runs once for each inserted log. Invalid or sessionless logs return before reaching it.
        RequestService.pendingAddedIntent(false);
    }

    /**
     * Any type other than 3 qualifies. Type 3 qualifies only for the four listed names. For
     * example, type 0 "click" qualifies, type 3 "FALogNameStartSession" qualifies, and type 3
     * "click" does not.
     */
    private static boolean isTriggerLog(Log log) {
        return log.getLogType() != 3 ||
                "FALogNameUserEnteredArea".equalsIgnoreCase(log.getName()) ||
                "FALogNameUserExitedArea".equalsIgnoreCase(log.getName()) ||
                "FALogNameStartSession".equalsIgnoreCase(log.getName()) ||
                "FALogNameDidReceiveTheCampaign".equalsIgnoreCase(log.getName());
    }

    private static void triggerOnLog(Log log) {

        Location location = Hub.getFaLocationManager().getLocation();
        // Campaigns are reloaded for every trigger log, so changes written to the database since
        // onCreate are seen.
        campaignTriggerManager.loadCampaigns();
        campaignTriggerManager.incrementEventCountForLog(log, location);
        List<Campaign> triggeredCampaigns = campaignTriggerManager.processTriggeredCampaigns(location, log.getName());
        // Unless-events are applied after the triggered list is computed, so a campaign can appear
        // both as triggered and as canceled by the same log.
        campaignTriggerManager.trigUnlessEventForLog(log, location);
        List<Campaign> canceledCampaigns = campaignTriggerManager.processCanceledCampaigns();

        // Check for campaign canceled while triggered
        List<Campaign> canceledWhileTriggeredCampaigns = new ArrayList<>(triggeredCampaigns);
        // Both set operations rely on Campaign.equals. Example: triggered {A,B} and canceled {B,C}
        // give canceledWhileTriggered {B} and triggered {A}. Campaign C is not acknowledged here.
        canceledWhileTriggeredCampaigns.retainAll(canceledCampaigns);
        triggeredCampaigns.removeAll(canceledCampaigns);

        // Only campaigns that survived cancellation are queued for display.
        CampaignService.addWaiting(triggeredCampaigns);

        // Acknowledge canceled campaigns
        for (Campaign campaign : canceledWhileTriggeredCampaigns) {
            // An every-time campaign has its triggered flag cleared so it can fire again; either
            // way the campaign is then marked viewed.
            if (campaign.isEveryTime()) {
                campaign.setTriggered(false);
            }
            database.markCampaignAsViewed(campaign);
        }
    }

    private static void addSession(long sessionLocalId, long startDate) {
        Session session = new Session();
        session.setLocalId(sessionLocalId);
        session.setStartDate(new Date(startDate));
        database.insertSession(session);
    }

    /**
     * Walks every stored session and closes each one not yet closed. Null entries are reported and
     * skipped, and already-closed sessions are left alone.
     */
    private static void closeSessions() {
        Ln.d(TAG, "Closing all previous sessions");
        for (Session session : database.getSessions()) {
            if (session != null) {
                if (!session.isClosed()) {
                    Ln.d(TAG, "closing session : " + session);
                    closeSession(session.getLocalId());
                } else {
                    Ln.d(TAG, "session already closed, do nothing :" + session);
                }
            } else {
                Ln.e(TAG, "Null session");
            }
        }
    }

    private static void updateUserIdForSessionLogs(long sessionLocalId, String userId) {
        // The Database method takes userId before the session id, the reverse of this method's
        // parameter order.
        database.updateLogUserIdForSession(userId, sessionLocalId);
    }

    // Rejects logs with an empty name or an oversized payload
    private static boolean isValid(Log log) {
        String name = log.getName();
        // TextUtils.isEmpty is true for both null and "", so both are rejected before any
        // triggering or insert.
        if (TextUtils.isEmpty(name)) {
            Ln.e(TAG, "This log has a null or empty name, this should not happen, this log will not be saved.\nName : " + name);
            return false;
        }
        // The check is strictly greater than, so a raw length of exactly 60000 passes.
        if (log.getRawDataLength() > 60000) {
            Ln.e(TAG, "This log is too big, name + details exceed current SDK limit : 60000 Bytes \nName : " + name + "\nDetails : " + log.getDetails());
            return false;
        }
        return true;
    }

    /**
     * The end-session log is written before the session is marked closed. A row count of zero or
     * less means no session row was updated.
     */
    private static void closeSession(long sessionLocalId) {
        updateEndDateAndUpdateLogs(sessionLocalId);
        int rows = database.markSessionClosed(sessionLocalId);
        if (rows <= 0) {
            Ln.e(TAG, "Failed to close session " + sessionLocalId + " : " + rows);
        }
    }

    private static void updateEndDateAndUpdateLogs(long sessionId) {
        // An unknown session id is only reported. The caller still goes on to markSessionClosed.
        Session session = database.getSession(sessionId);
        if (session == null) {
            Ln.d(TAG, "update duration/end_date: no session with local id '" + sessionId + "'");
            return;
        }
        // The session's logs must be attached before hasEndSessionLog can check for an existing
        // end log.
        session.setLogs(database.getLogsForSession(sessionId));
        if (!session.hasEndSessionLog()) {
            session.updateEndDate();
            // This goes through the full log() path with a null user and type 0, so the end log is
            // validated, can fire triggers and is inserted under this session.
            log(sessionId, null, session.getEndDate().getTime(), 0, "FALogNameEndSession", null);
        }
    }

    /**
     * The intent targets Foreground or Background depending on whether the app is in the
     * foreground at this moment.
     */
    private static Intent createIntent() {
        boolean isForeground = Hub.getForegroundStateMonitor().isForeground();
        return isForeground ? new Intent(Hub.getContext(), Foreground.class) : new Intent(Hub.getContext(), Background.class);
    }

    /**
     * A foreground app uses a plain startService. Otherwise the work goes through
     * JobIntentService, because Android restricts starting plain services while the app is in the
     * background.
     */
    private static void startService(Intent intent) {
        boolean isForeground = Hub.getForegroundStateMonitor().isForeground();
        if (isForeground) {
            Hub.getContext().startService(intent);
        } else {
            Background.enqueueWork(Hub.getContext(), intent);
        }
    }

    public static class Background extends JobIntentService {
        /**
         * JobIntentService requires every enqueueWork call for the same class to use the same job
         * id.
         */
        protected static final int JOB_ID = 5555;
        private static final String TAG = "StorageService.Background";

        public static void enqueueWork(Context context, Intent work) {
            enqueueWork(context, Background.class, JOB_ID, work);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            StorageService.onCreate();
        }

        @Override
        protected void onHandleWork(Intent intent) {
            StorageService.onHandleIntent(intent);
        }
    }

    /**
     * IntentService runs queued intents one at a time on a worker thread named by the constructor
     * string.
     */
    public static class Foreground extends IntentService {
        public Foreground() {
            super("StorageService.Foreground");
        }

        @Override
        public void onCreate() {
            super.onCreate();
            StorageService.onCreate();
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            StorageService.onHandleIntent(intent);
        }
    }
}
