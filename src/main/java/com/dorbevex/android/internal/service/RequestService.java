/*
 * Runs the SDK's network work in the background: resolving the API domain, fetching campaigns and
 * in-app templates, sending session logs, uploading attributes and registering the push token.
 * Public static methods build an Intent and hand it to the Foreground IntentService or the
 * Background JobIntentService, depending on the app's foreground state at call time. Both services
 * call the static onCreate, which fills the shared static prefs, database and requestManager, and
 * then route every intent through the one static onHandleIntent dispatcher. When a step fails, an
 * AlarmManager alarm later fires an execute-pending-actions intent that retries every step, spaced
 * by EXECUTE_PENDING_INTERVAL from the last run.
 */
package com.dorbevex.android.internal.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.UrlManager;
import com.dorbevex.android.internal.attribute.FAAttribute;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.network.NetworkUtils;
import com.dorbevex.android.internal.network.RequestManager;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.ApiVersionChecker;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.internal.utils.PrefsUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RequestService {

    // region Constant

    public static final String PREFS_NAME = "dorbevex_pending";

    /**
     * Uses the DorbeVex class name, so these logs share the SDK's main tag.
     */
    private static final String TAG = DorbeVex.class.getName();

    /**
     * Set to true just before the campaign request and back to false once it returns, so it stays
     * true only if the request never returned, for example because it threw or the process ended.
     * loadPendingCampaigns then repeats the fetch on the next pending pass.
     */
    private static final String PREFS_LOAD_CAMPAIGNS_REQUESTED = "com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUESTED";

    private static final String ACTION_PENDING_ADDED = "com.dorbevex.internal.request.PENDING_ADDED";

    private static final String ACTION_EXECUTE_PENDING_ACTIONS = "com.dorbevex.internal.request.EXECUTE_PENDING_ACTIONS";

    private static final String ACTION_LOAD_CAMPAIGNS = "com.dorbevex.internal.request.LOAD_CAMPAIGNS";

    /**
     * Broadcast by notifyInAppRequestFinished after each campaign load that got a non-null list
     * from the API.
     */
    public static final String CAMPAIGN_REQUEST_FINISHED_ACTION = "com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUEST_FINISHED";

    private static final String ACTION_LOAD_FOREGROUND = "com.dorbevex.internal.request.ACTION_LOAD_FOREGROUND";

    private static final String EXTRA_ASAP = "com.dorbevex.internal.request.ASAP";

    private static final String ACTION_REGISTER_GCM = "com.dorbevex.internal.request.REGISTER_GCM";

    private static final String ACTION_FORCE_AUTHORIZATION = "com.dorbevex.authorization";

    private static final String ACTION_FORCE_UPLOAD_ATTRIBUTE = "com.dorbevex.attribute.upload";

    private static final String PREFS_DOMAIN_URL = "com.dorbevex.prefs.DOMAIN_URL";

    private static final String PREFS_LAST_PENDING_EXECUTION_TIME = "com.dorbevex.prefs.PREFS_LAST_PENDING_EXECUTION_TIME";

    private static final String EXTRA_DISPLAY_CAMPAIGN_IF_ANY = "com.dorbevex.internal.request.DISPLAY_CAMPAIGN_IF_ANY";

    private static final String ACTION_INIT_SDK = "com.dorbevex.prefs.init.sdk";

    private static final String EXTRA_DISPLAY_FOREGROUND = "com.dorbevex.internal.request.FOREGROUND";

    /**
     * Milliseconds. enablePendingAlarm uses it as the minimum gap between the last pending
     * execution and the next alarm.
     */
    private static final int EXECUTE_PENDING_INTERVAL = 10000;

    /**
     * Log budget for one request, shared across all sessions in prepareForSending.
     */
    private static final int MAX_NB_OF_LOGS_TO_SEND_ON_EACH_REQUEST = 100;

    /**
     * Byte budget for one request, checked against RequestManager's size estimates of the prepared
     * sessions.
     */
    private static final int MAX_NB_OF_BYTES_TO_SEND_ON_EACH_REQUEST = 65000;

    // endregion

    // region Variable

    private static SharedPreferences prefs;

    /**
     * The static fields below are set by onCreate and shared by every intent that either service
     * handles in this process.
     */
    private static Database database;

    /**
     * True while an alarm is scheduled, so repeated failures schedule one alarm, not many.
     * executePendingActions clears it, and it is lost when the process ends.
     */
    private static boolean alarmSet;

    /**
     * Built once per process and reused, so cancelExecutePendingActionsAlarm cancels the same
     * PendingIntent that setExecutePendingActionsAlarm scheduled.
     */
    private static PendingIntent sendPendingLogsIntent;

    private static RequestManager requestManager;

    private boolean pendingPushAuthorized;

    // endregion

    // region Initialization

    protected static void onCreate() {
        // Must run before onHandleIntent, which reads prefs, database and requestManager without
        // null checks. Both nested services call this from their own onCreate.
        DorbeVex.init(Hub.getContext().getApplicationContext());
        prefs = Hub.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        database = Hub.getDatabase();
        requestManager = new RequestManager();
    }

    // endregion

    // region Public method

    public static void pendingAddedIntent(boolean asap) {
        // createIntent and startService each check the foreground state, so a change between the
        // two calls can send a Foreground-targeted intent to the job queue or the reverse.
        Intent i = createIntent();
        i.setAction(ACTION_PENDING_ADDED);
        i.putExtra(EXTRA_ASAP, asap);

        startService(i);
    }

    public static void executePendingActionsIntent() {
        Intent i = createIntent();
        i.setAction(ACTION_EXECUTE_PENDING_ACTIONS);

        startService(i);
    }

    public static void loadCampaignsIntent(boolean displayCampaignIfAny) {
        Ln.d(TAG, "loadCampaigns init");
        Intent i = createIntent();
        i.setAction(ACTION_LOAD_CAMPAIGNS);
        i.putExtra(EXTRA_DISPLAY_CAMPAIGN_IF_ANY, displayCampaignIfAny);

        startService(i);
    }

    /**
     * The foreground flag travels as the extra that onHandleIntent passes to loadCampaigns as its
     * display flag.
     */
    public static void foregroundStateChanged(Context context, boolean isForeground) {
        Intent i = createIntent();
        i.setAction(ACTION_LOAD_FOREGROUND);
        i.putExtra(EXTRA_DISPLAY_FOREGROUND, isForeground);

        startService(i);
    }

    public static void reloadDomainIntent() {
        Intent i = createIntent();
        i.setAction(ACTION_FORCE_AUTHORIZATION);

        startService(i);
    }

    public static void executeUploadAttributesRequestIntent() {
        Intent i = createIntent();
        i.setAction(ACTION_FORCE_UPLOAD_ATTRIBUTE);

        startService(i);
    }

    public static void registerGcmIntent() {
        Intent i = createIntent();
        i.setAction(ACTION_REGISTER_GCM);

        startService(i);
    }

    /**
     * Handles intents one at a time on the hosting service's worker thread. success starts true,
     * and only the campaign-load, GCM and attribute branches can set it to false. A false value
     * schedules a retry alarm. The pending-added and execute-pending branches schedule their own
     * alarms instead.
     */
    private static void onHandleIntent(final Intent intent) {
        // Make sure the SDK is initialized before handling the request
        DorbeVex.init(Hub.getContext().getApplicationContext());

        // isAuthenticated may make a blocking domain request. If it fails, or shouldRequest is
        // false, the intent is dropped with no retry alarm.
        if (!isAuthenticated()) return;
        if (!Configuration.shouldRequest()) return;

        boolean success = true;
        final String action = intent.getAction();
        final Bundle extras = intent.getExtras();

        if (ACTION_PENDING_ADDED.equals(action)) {
            // Intents without extras are ignored for the actions that need a flag.
            if (extras != null) pendingAdded(extras.getBoolean(EXTRA_ASAP));
        } else if (ACTION_EXECUTE_PENDING_ACTIONS.equals(action)) {
            executePendingActions();
        } else if (ACTION_LOAD_CAMPAIGNS.equals(action)) {
            if (extras != null) {
                // loadCampaigns returns true on every path, so this branch leaves success true.
                success =
                        loadCampaigns(extras.getBoolean(EXTRA_DISPLAY_CAMPAIGN_IF_ANY));
            }
        } else if (ACTION_REGISTER_GCM.equals(action)) {
            success = registerGcm();
        } else if (ACTION_FORCE_UPLOAD_ATTRIBUTE.equals(action)) {
            success = uploadAttribute();
        } else if (ACTION_FORCE_AUTHORIZATION.equals(action)) {
            authenticateApp();
        } else if (ACTION_LOAD_FOREGROUND.equals(action)) {
            if (extras != null) {
                // The result is discarded, so this branch never schedules a retry.
                loadCampaigns(extras.getBoolean(EXTRA_DISPLAY_FOREGROUND));
            }
        }

        if (!success) {
            enablePendingAlarm();
        }

        // Always flush all pending actions when starting SDK
        if (ACTION_INIT_SDK.equals(action)) {
            // ACTION_INIT_SDK matches none of the branches above, so success stays true and this
            // full pass runs once the domain check has passed.
            executePendingActions();
        }

        if (success) {
            // Records the time of the last successful handling for Configuration's request gating.
            Configuration.saveLastTimeDelay(System.currentTimeMillis());
        }
    }
    // endregion

    // region Pending management

    private static void pendingAdded(boolean asap) {
        // With no connectivity nothing is scheduled. The new pending data stays stored until a
        // later intent or alarm.
        if (isConnectivityAvailable()) {
            if (asap) {
                // Cancels any waiting alarm because the immediate run below covers it. alarmSet is
                // cleared inside executePendingActions.
                cancelExecutePendingActionsAlarm(Hub.getContext());
                executePendingActions();
            } else {
                enablePendingAlarm();
            }
        }
    }

    @SuppressLint("CommitPrefEdits")
    private static void executePendingActions() {
        Ln.d(TAG, "executePendingActions()");
        // Cleared first so that a failure during this run can schedule a fresh alarm.
        alarmSet = false;
        SharedPreferences.Editor edit = prefs.edit();
        // Stored before the connectivity check, so even a run that gives up offline pushes the
        // next alarm EXECUTE_PENDING_INTERVAL later.
        edit.putLong(PREFS_LAST_PENDING_EXECUTION_TIME, System.currentTimeMillis());
        PrefsUtils.commitOrApply(edit);

        if (!isConnectivityAvailable()) {
            Ln.d(TAG, "Cannot execute pending actions, no connectivity");
            return;
        }

        // Uses non-short-circuit | so all five steps run in order even after one fails. With || a
        // failed campaign load would skip log sending. A single alarm covers any failure.
        if (!loadPendingCampaigns()
                | !registerGcm()
                | !loadSessionIds()
                | !sendSomePendingLogs()
                | !uploadAttribute()) {
            enablePendingAlarm();
        }
    }

    // endregion

    // region Internal method

    private static boolean isAuthenticated() {
        // Only a missing value triggers a network lookup. authenticateApp never stores an empty
        // string, so a cached value is always non-empty.
        String url = prefs.getString(PREFS_DOMAIN_URL, null);
        if (url == null) {
            url = authenticateApp();
        }
        return !TextUtils.isEmpty(url);
    }

    /**
     * Also called by ACTION_FORCE_AUTHORIZATION to refresh the cached domain. An empty result is
     * returned but not stored, so the next intent tries again.
     */
    private static String authenticateApp() {
        final URL subDomainUrl = UrlManager.getInstance().getSubdomainUrl();
        final String apiKey = Configuration.getDorbeVexId();

        final String domainUrl = requestManager.getUrlSubdomain(apiKey, subDomainUrl);

        if (!TextUtils.isEmpty(domainUrl)) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFS_DOMAIN_URL, domainUrl);
            PrefsUtils.commitOrApply(editor);
        }

        return domainUrl;
    }

    /**
     * Requests one server id per session that lacks one. A failure leaves that session unchanged,
     * does not stop the rest, and makes the method return false so the pass retries.
     */
    private static boolean loadSessionIds() {
        boolean success = true;
        final List<Session> sessions = database.getSessionsWithoutSessionId();

        for (final Session session : sessions) {
            final String sessionId = getNewSessionId();

            if (sessionId != null) {
                database.setSessionId(session.getLocalId(), sessionId);
            } else {
                success = false;
            }
        }

        return success;
    }

    private static String getNewSessionId() {
        final String dorbeVexId = Configuration.getDorbeVexId();
        final URL url = UrlManager.getInstance().getSessionIdUrl();
        final String jsonConfiguration = RequestManager.getJsonConfiguration();

        return requestManager.getSessionId(dorbeVexId, url, jsonConfiguration);
    }

    /**
     * Returns false without a request when no token is stored. registerGcm relies on this to roll
     * back.
     */
    private static boolean sendPushTokenNow() {
        final String pushToken = Configuration.getDeviceToken();
        if (TextUtils.isEmpty(pushToken)) {
            return false;
        }

        final boolean authorized = Configuration.getPushAuthorization();
        final String apiKey = Configuration.getDorbeVexId();
        final String deviceIdentifier = Configuration.getDeviceId();
        final String packageName = Configuration.getBundleId();
        final URL url = UrlManager.getInstance().getNotificationsUrl();

        return requestManager.sendNotificationToken(apiKey, url, deviceIdentifier, pushToken, packageName, authorized);
    }

    /**
     * Repeats a campaign fetch only if an earlier one left PREFS_LOAD_CAMPAIGNS_REQUESTED set.
     */
    private static boolean loadPendingCampaigns() {
        final boolean requestedCampaigns = prefs.getBoolean(PREFS_LOAD_CAMPAIGNS_REQUESTED, false);
        if (requestedCampaigns) {
            return loadCampaigns(false);
        }
        return true;
    }

    @SuppressLint("CommitPrefEdits")
    private static boolean loadCampaigns(boolean displayAfterSavingCampaigns) {
        // Returning true on old API levels or disabled campaigns counts as success, so no retry
        // alarm follows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) return true;
        if (!Configuration.isCampaignEnabled()) return true;

        final SharedPreferences.Editor preferencesEditor = prefs.edit();
        // Committed before the network call so that an interrupted fetch leaves the flag set for
        // loadPendingCampaigns.
        preferencesEditor.putBoolean(PREFS_LOAD_CAMPAIGNS_REQUESTED, true);
        PrefsUtils.commitOrApply(preferencesEditor);

        final List<Campaign> campaigns = getCampaigns();

        final SharedPreferences.Editor preferencesEditorBis = prefs.edit();
        preferencesEditorBis.putBoolean(PREFS_LOAD_CAMPAIGNS_REQUESTED, false);
        PrefsUtils.commitOrApply(preferencesEditorBis);

        // A null list counts as success and leaves stored campaigns and the in-app templates as
        // they are.
        if (campaigns == null) {
            Ln.d(TAG, "No Campaigns returned by API");
            return true;
        }

        final List<Campaign> currentCampaigns = database.getCurrentCampaigns();

        // Mark as viewed campaigns which are here in DB but not returned by the API
        for (final Campaign campaignToDelete : currentCampaigns) {
            // contains uses Campaign.equals. Matching stored campaigns are marked viewed and lose
            // their triggers but stay in the database.
            if (!campaigns.contains(campaignToDelete)) {
                campaignToDelete.setViewed(true);
                database.updateCampaign(campaignToDelete);
                database.deleteCampaignTriggers(campaignToDelete);
            }
        }

        for (Campaign campaign : campaigns) {
            try {
                // Duplicates show up either as a negative id or as a constraint exception. In both
                // cases the stored campaign is kept and not updated.
                long localId = database.insertCampaign(campaign);
                if (localId < 0) {
                    Log.d(TAG, "Campaign already exists in db : " + campaign.getIdentifier());
                }
            } catch (final SQLiteConstraintException _e) {
                Ln.d(TAG, "Campaign already exists in db : " + campaign.getIdentifier());
            }
        }
        // Runs after the inserts so that newly saved campaigns get their in-app templates too.
        loadInapp();

        if (displayAfterSavingCampaigns) {
            Ln.d(TAG, "notify campaigns updated");
            CampaignService.campaignsUpdatedIntent();
        }

        // Broadcast whether or not display was requested, so listeners learn that the request
        // finished.
        notifyInAppRequestFinished();

        return true;
    }

    private static void loadInapp() {
        // Only campaigns whose templates InAppTemplateManager does not report ready are fetched.
        // An empty list is still passed to getInApp.
        List<InAppCampaign> inAppCampaigns = database.loadInAppCampaigns();

        Ln.d(TAG, "Load in-app campaign for " + inAppCampaigns.size() + " campaigns");
        List<InAppCampaign> inAppCampaignsToFetch = new ArrayList<>();
        for (InAppCampaign inapp : inAppCampaigns) {
            if (!InAppTemplateManager.isReadyForDisplay(inapp)) {
                inAppCampaignsToFetch.add(inapp);
            }
        }
        requestManager.getInApp(inAppCampaignsToFetch);
    }

    private static List<Campaign> getCampaigns() {
        final String dorbeVexId = Configuration.getDorbeVexId();
        final String deviceIdentifier = Configuration.getDeviceId();
        final String lang = Configuration.getLang();
        final String bundleId = Configuration.getBundleId();

        final URL url = UrlManager.getInstance().getCampaignsUrl();

        return requestManager.getCampaigns(dorbeVexId, url, deviceIdentifier, lang, bundleId);
    }

    /**
     * Sends one bounded batch, marks its logs sent only after the server accepts it, then uploads
     * attributes and removes finished sessions. Returns false when some logs were left out of the
     * batch, so executePendingActions schedules another pass for the rest.
     */
    private static boolean sendSomePendingLogs() {
        final String dorbeVexId = Configuration.getDorbeVexId();
        final URL url = UrlManager.getInstance().getSendLogsUrl();

        boolean sentAllPendingLogs;

        final List<Session> sessionsToSend = new ArrayList<>();
        sentAllPendingLogs = prepareForSending(database.getSessions(), sessionsToSend);

        boolean sendSuccess = requestManager.sendLogsToServer(dorbeVexId, url, sessionsToSend);
        // On failure nothing is marked, so the same logs are picked again next time.
        if (!sendSuccess) return false;

        for (final Session session : sessionsToSend) {
            List<com.dorbevex.android.internal.object.Log> logsToSend = session.getNotSentLogs();
            for (final com.dorbevex.android.internal.object.Log log : logsToSend) {
                database.markLogSent(log);
            }
        }

        // Its result is ignored here. executePendingActions calls uploadAttribute again and checks
        // that result.
        uploadAttribute();
        deleteAllSentAndClosedSessions();

        return sentAllPendingLogs;
    }

    private static boolean uploadAttribute() {
        final URL uploadAttributeUrl = UrlManager.getInstance().getUploadAttributeUrl();
        final String dorbeVexId = Configuration.getDorbeVexId();
        final String sdkVersion = Configuration.getSdkVersion();

        boolean uploadSuccess = true;

        // Large attribute sets are uploaded in several batches
        List<FAAttribute> attributes = database.getAttributes();
        // Below 449 entries everything goes in one request and exactly those entries are deleted.
        // Otherwise the loop uploads whatever getAttributes returns, deletes exactly those entries,
        // and reads again until the table is empty. Any failed upload stops the loop and returns
        // false.
        if (attributes.size() < 449) {
            uploadSuccess = requestManager.upload(dorbeVexId, DorbeVex.getAttributeManager().getSor(), uploadAttributeUrl, attributes, sdkVersion);

            if (uploadSuccess) {
                database.deleteAttributes(attributes);
            }
            return uploadSuccess;
        } else {
            while (!attributes.isEmpty()) {
                boolean sendSuccess = requestManager.upload(dorbeVexId, DorbeVex.getAttributeManager().getSor(), uploadAttributeUrl, attributes, sdkVersion);

                if (sendSuccess) {
                    database.deleteAttributes(attributes);
                    attributes = database.getAttributes();
                } else {
                    return false;
                }
            }
        }

        // Reached only after the loop has emptied the list. The table is read again, so attributes
        // stored in the meantime make the result false.
        return uploadSuccess && database.getAttributes().isEmpty();
    }

    /**
     * Fills prepared with sessions whose logs fit a shared budget of 100 logs and about 65000
     * bytes, and returns whether every unsent log fitted. Example: with 150 unsent logs in session
     * A, 101 are read, the extra one is dropped and the result becomes false, then all 100 fit and
     * nbOfLogs reaches 0. Session B is then read with a limit of 1, its single log is dropped
     * because 1 > 0, and B is not added.
     */
    private static boolean prepareForSending(final List<Session> notSentSessions, final List<Session> prepared) {
        boolean sentAllPendingLogs = true;
        int nbOfLogs = MAX_NB_OF_LOGS_TO_SEND_ON_EACH_REQUEST;

        boolean addedLog = false;
        boolean hasMaxSize = false;
        for (final Session session : notSentSessions) {
            // Size of the sessions already chosen, measured once per session. The inner loop adds
            // the current session's size on each step.
            int nbOfBytesToSend = RequestManager.getSessionsByteSize(prepared);
            // Asks for one log more than the remaining budget. Getting that extra log proves more
            // are waiting without reading them all.
            List<com.dorbevex.android.internal.object.Log> notSentLogs = database.getNotSentLogsForSession(session.getLocalId(), nbOfLogs + 1);

            if (notSentLogs.size() > nbOfLogs) {
                notSentLogs.remove(notSentLogs.size() - 1);
                sentAllPendingLogs = false;
            }

            List<com.dorbevex.android.internal.object.Log> preparedLogs = new ArrayList<>();
            // Logs are added to the session as long as the request limits allow it
            session.setLogs(preparedLogs);

            for (final com.dorbevex.android.internal.object.Log log : notSentLogs) {
                // Measures the current session with the logs chosen so far, not the next log.
                // Example: prepared 60000 bytes plus a current session of 5500 bytes gives 65500 >
                // 65000, so the loop stops if a log was already added.
                int logSize = RequestManager.getSessionByteSize(session);
                // At least one log is always sent, even if it exceeds the limits
                if ((nbOfLogs <= 0 || nbOfBytesToSend + logSize > MAX_NB_OF_BYTES_TO_SEND_ON_EACH_REQUEST) && addedLog) {
                    sentAllPendingLogs = false;
                    hasMaxSize = true;
                    break;
                }

                preparedLogs.add(log);
                addedLog = true;
                nbOfLogs--;
            }

            // Sessions that got no logs are left out of the request.
            if (!preparedLogs.isEmpty()) {
                prepared.add(session);
            }

            // Once either limit is hit, later sessions are not scanned at all.
            if (hasMaxSize) {
                break;
            }
        }

        Ln.d(TAG, "Found sessions to send : " + prepared);

        return sentAllPendingLogs;
    }

    /**
     * Deletes a closed session with its logs only when it has at least one log and none unsent.
     * Closed sessions with no logs are kept.
     */
    private static void deleteAllSentAndClosedSessions() {
        List<Session> sessions = database.getSessions();

        for (final Session session : sessions) {
            if (session.isClosed()) {
                session.setLogs(database.getLogsForSession(session.getLocalId()));

                if (session.getNotSentLogs().size() == 0 && session.getLogs().size() > 0) {
                    database.deleteSessionAndLogs(session);
                    Ln.d(TAG, "Deleted session and logs : " + session);
                }
            }
        }
    }

    private static boolean isConnectivityAvailable() {
        return NetworkUtils.isActiveNetworkAvailable(Hub.getContext());
    }

    /**
     * Returns true when registration is disabled, when no token could be obtained, or when the
     * token is unchanged, so none of these cases causes a retry.
     */
    private static boolean registerGcm() {
        if (!Configuration.isGcmRegistrationEnabled()) {
            return true;
        }

        final String previousDeviceToken = Configuration.getDeviceToken();
        final String senderIdentifier = Configuration.getGcmSenderId();
        final String newRegistrationId = retrieveToken(senderIdentifier);

        if (newRegistrationId != null && !newRegistrationId.equals(previousDeviceToken)) {
            // Stored before sending because sendPushTokenNow reads the token from Configuration.
            // If the send fails, the old token is restored so the next pass sees a change again
            // and retries.
            Configuration.setDeviceToken(newRegistrationId);

            final boolean sent = sendPushTokenNow();
            if (!sent) {
                Configuration.setDeviceToken(previousDeviceToken);
            }
            return sent;
        }

        return true;
    }

    /**
     * Returns null when Play Services is missing, when the token call throws IOException, or when
     * it returns an empty token.
     */
    private static String retrieveToken(final String projectId) {
        String registrationId = null;
        if (ApiVersionChecker.checkPlayServices(Hub.getContext())) {
            try {
                registrationId = com.google.android.gms.iid.InstanceID.getInstance(Hub.getContext()).getToken(projectId, "GCM");

                if (TextUtils.isEmpty(registrationId)) registrationId = null;
            } catch (IOException e) {
                Ln.e(TAG, "Cannot retrieve registration Id", e);
            }
        } else {
            Ln.d(TAG, "Google PlayServices not available");
        }

        return registrationId;
    }

    // endregion

    // region Alarm management

    private static void enablePendingAlarm() {
        // Delay = last run + 10000 − now. Example: a run 4000 ms ago gives 6000 ms. No recorded
        // run gives 0. A negative delay is clamped to 0 in setExecutePendingActionsAlarm.
        if (!alarmSet) {
            alarmSet = true;

            final long lastExecution = prefs.getLong(PREFS_LAST_PENDING_EXECUTION_TIME, 0L);
            final int timeDelay = lastExecution == 0 ? 0 : (int) (lastExecution + EXECUTE_PENDING_INTERVAL - System.currentTimeMillis());
            setExecutePendingActionsAlarm(timeDelay);
        }
    }

    private static void setExecutePendingActionsAlarm(int delay) {
        // A run longer ago than the interval gives a negative delay, which becomes an immediate
        // alarm.
        if (delay < 0) delay = 0;
        Ln.d(TAG, "Set an 'execute pending actions' alarm with a delay of " + delay + "ms");

        AlarmManager alarmManager = (AlarmManager) Hub.getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = getExecutePendingActionsIntent(Hub.getContext());
        long execution = System.currentTimeMillis() + delay;
        // The cached PendingIntent is created even when no AlarmManager is available.
        if (alarmManager == null) return;

        // An RTC alarm does not wake the device. It fires at the first wake after the execution
        // time.
        alarmManager.set(AlarmManager.RTC, execution, intent);
    }

    /**
     * Public so that callers outside this class can cancel a scheduled retry. It uses the same
     * cached PendingIntent so the cancel matches.
     */
    public static void cancelExecutePendingActionsAlarm(Context context) {
        Ln.d(TAG, "Cancel any 'execute pending actions' alarm");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = getExecutePendingActionsIntent(context);
        if (alarmManager == null) return;

        alarmManager.cancel(intent);
    }

    private static PendingIntent getExecutePendingActionsIntent(Context context) {
        // The target service class is fixed by the foreground state when this PendingIntent is
        // first built and stays for the life of the process.
        if (sendPendingLogsIntent == null) {
            Intent intent = createIntent();
            intent.setAction(ACTION_EXECUTE_PENDING_ACTIONS);
            sendPendingLogsIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        return sendPendingLogsIntent;
    }

    private static void notifyInAppRequestFinished() {
        // A plain broadcast with no receiver permission, so any registered receiver gets it.
        Intent request = new Intent(CAMPAIGN_REQUEST_FINISHED_ACTION);
        Hub.getContext().sendBroadcast(request);
        Ln.d("IN_APP_CAMPAIGN", "notifyInAppRequestFinished");
    }

    // endregion

    public static void init(final Context context) {
        // Schedules ACTION_INIT_SDK about 3000 ms from now through AlarmManager, not by starting
        // the service directly. When it arrives, onHandleIntent runs the full pending pass. This
        // alarm has its own PendingIntent because its action differs from the retry alarm's.
        Ln.d("IN_APP_CAMPAIGN", "RequestService#init");
        final Intent intent = createIntent();
        intent.setAction(ACTION_INIT_SDK);

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final long execution = System.currentTimeMillis() + 3000;

        if (alarmManager == null) return;
        alarmManager.set(AlarmManager.RTC, execution, pendingIntent);
    }

    private static Intent createIntent() {
        // The foreground state decides which nested service class the intent targets.
        return Hub.getForegroundStateMonitor().isForeground()
                ? new Intent(Hub.getContext(), RequestService.Foreground.class)
                : new Intent(Hub.getContext(), RequestService.Background.class);
    }

    private static void startService(final Intent intent) {
        if (Hub.getForegroundStateMonitor().isForeground()) {
            // Foreground intents start the IntentService directly. Background ones go to the
            // JobIntentService queue.
            Hub.getContext().startService(intent);
        } else {
            Background.enqueueWork(Hub.getContext(), intent);
        }
    }

    // region Nested class

    /**
     * Request service used when app is on foreground
     */
    public static class Foreground extends IntentService {
        /**
         * The name is used for the IntentService worker thread that handles queued intents one at
         * a time.
         */
        public Foreground() { super("RequestService.Foreground"); }

        @Override
        public void onCreate() {
            super.onCreate();
            // Runs before any onHandleIntent call on this instance, so the static state is ready.
            RequestService.onCreate();
        }

        @Override
        protected void onHandleIntent(final Intent intent) {
            RequestService.onHandleIntent(intent);
        }
    }

    /**
     * Request service used when app is in background
     */
    public static class Background extends JobIntentService {
        private static final String TAG = "RequestService.Background";
        /**
         * Every background request is enqueued under this single job id.
         */
        protected static final int JOB_ID = 4444;

        public static void enqueueWork(@NonNull Context context, @NonNull Intent intent) {
            enqueueWork(context, Background.class, JOB_ID, intent);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            RequestService.onCreate();
        }

        @Override
        protected void onHandleWork(@NonNull final Intent intent) {
            // Work is dispatched through the same static handler as the foreground service, so
            // both paths behave the same.
            RequestService.onHandleIntent(intent);
        }
    }

    // endregion
}
