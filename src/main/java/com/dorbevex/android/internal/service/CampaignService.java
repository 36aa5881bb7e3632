/*
 * Queues campaign identifiers and, while the app is in the foreground and campaigns are not
 * paused, routes a display request through an intent service so that one campaign is shown per
 * request. createIntent and startService pick the Foreground IntentService when the app is
 * foregrounded and otherwise enqueue work on the Background JobIntentService; both pass the intent
 * to onHandleIntent. displayCampaign loads the campaign from the database and retries once if it
 * is not there yet. It then schedules the campaign by type: delayed handler runnables for dialog,
 * rich and in-app campaigns, and an AlarmManager broadcast for local notifications. The queue, the
 * display flag and the database handle are static state shared by every path, and onCreate must
 * run before any intent is handled so that database is set.
 */
package com.dorbevex.android.internal.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.RichCampaignActivity;
import com.dorbevex.android.internal.activities.RichInAppActivity;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.object.campaigns.LocalNotificationCampaign;
import com.dorbevex.android.internal.object.campaigns.RichCampaign;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.Ln;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class CampaignService {

    /**
     * Action strings dispatched by onHandleIntent; the stopped, updated and resume actions all
     * lead to shouldDisplayCampaign, while the display action carries a campaign id extra.
     */
    private static final String ACTION_DISPLAY_CAMPAIGN = "com.dorbevex.internal.campaigns.DISPLAY";
    private static final String ACTION_CAMPAIGNS_STOPPED = "com.dorbevex.internal.campaigns.STOPPED";
    private static final String ACTION_CAMPAIGNS_UPDATED = "com.dorbevex.internal.campaigns.UPDATED";
    private static final String ACTION_CAMPAIGNS_RESUME = "com.dorbevex.internal.campaigns.RESUME";

    /**
     * Read before each display request; while it is true, shouldDisplayCampaign and
     * shouldDisplayCampaignId send nothing, and the queue keeps its entries because poll is never
     * reached.
     */
    public static AtomicBoolean isDisplayCampaign = new AtomicBoolean(false);
    private static final int DELAY_IN_MILLIS = 1000;

    public static final String EXTRA_CAMPAIGN_ID = "com.dorbevex.internal.CAMPAIGN_ID";
    public static final String EXTRA_IS_LOCAL_NOTIFICATION = "com.dorbevex.internal.IS_LOCAL_NOTIFICATION";

    private static final String TAG = DorbeVex.class.getName();
    /**
     * FIFO of campaign identifiers waiting to be shown, filled by addWaiting and drained one
     * identifier per display request.
     */
    private static final Queue<String> campaignIds = new LinkedList<>();

    /**
     * Set by onCreate; every database access below assumes onCreate has already run in the hosting
     * service.
     */
    private static Database database;

    /**
     * One retry after 3000 ms: a campaign missing from the database is looked up once more three
     * seconds later and then dropped.
     */
    private static final int RETRY_COUNT = 1;
    private static final int RETRY_DELAY = 3000;

    /**
     * Appends each campaign's identifier in list order, then tries to show the head of the queue.
     * A null or empty list is ignored without a display attempt, and an identifier already queued
     * is added again.
     */
    protected static void addWaiting(List<Campaign> campaigns) {
        if (campaigns == null || campaigns.isEmpty()) {
            return;
        } else {
            for (Campaign campaign : campaigns){
                campaignIds.add(campaign.getIdentifier());
            }
            shouldDisplayCampaign();
        }
    }

    public static void shouldDisplayCampaign() {
        // Nothing is sent while the app is in the background or when no foreground monitor exists;
        // queued ids wait for a later trigger such as the updated, stopped or resume actions.
        if (Hub.getForegroundStateMonitor() != null && Hub.getForegroundStateMonitor().isForeground()) {
            if (Configuration.isCampaignPaused()) {
                return;
            }
            if (!isDisplayCampaign.get()) {
                // poll returns null on an empty queue and the request is still sent;
                // retrieveCampaign then falls back to the first current campaign in the database.
                String campaignId = campaignIds.poll();
                displayCampaignIntent(campaignId);
            }
        }
    }

    /**
     * Applies the same foreground, pause and display-flag checks as shouldDisplayCampaign, but
     * shows the given id directly and leaves the queue untouched.
     */
    public static void shouldDisplayCampaignId(String campaignId){
        if (Hub.getForegroundStateMonitor() != null && Hub.getForegroundStateMonitor().isForeground()) {
            if (Configuration.isCampaignPaused()) {
                return;
            }
            if (!isDisplayCampaign.get()) {
                displayCampaignIntent(campaignId);
            }
        }
    }

    /**
     * Removes and returns the oldest waiting identifier, or null when none is waiting.
     */
    private String getCampaignIdFromWaiting() {
        if (campaignIds.isEmpty()) {
            return null;
        } else {
            return campaignIds.poll();
        }
    }

    /**
     * Service used while the app is foregrounded; IntentService handles intents one at a time on
     * its worker thread after onCreate has prepared the shared database.
     */
    public static class Foreground extends IntentService {

        public Foreground() {
            super("CampaignService.Foreground");
        }

        @Override
        public void onCreate() {
            super.onCreate();
            CampaignService.onCreate();
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            CampaignService.onHandleIntent(intent);
        }

    }

    /**
     * Service used in the background; work is enqueued under the fixed JOB_ID 3333 and each item
     * goes through the same onHandleIntent as Foreground.
     */
    public static class Background extends JobIntentService {

        private static final String TAG = "CampaignService.Background";
        protected static final int JOB_ID = 3333;

        public static void enqueueWork(Context context, Intent work) {
            enqueueWork(context, Background.class, JOB_ID, work);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            CampaignService.onCreate();
        }

        @Override
        protected void onHandleWork(Intent intent) {
            CampaignService.onHandleIntent(intent);
        }

    }

    /**
     * Initializes the SDK with the application context and caches the database; both services call
     * this before handling any intent, since displayCampaign and its runnables read database.
     */
    public static void onCreate() {
        DorbeVex.init(Hub.getContext().getApplicationContext());
        database = Hub.getDatabase();
    }

    /**
     * Wraps the id, which may be null, in a display action and hands it to the service chosen by
     * the current foreground state.
     */
    public static void displayCampaignIntent(String campaignId) {
        Intent intent = createIntent();
        intent.setAction(ACTION_DISPLAY_CAMPAIGN);
        intent.putExtra(EXTRA_CAMPAIGN_ID, campaignId);
        startService(intent);
    }

    public static void campaignsStopped(Context context) {
        Intent i = createIntent();
        i.setAction(ACTION_CAMPAIGNS_STOPPED);
        startService(i);
    }

    public static void campaignsUpdatedIntent() {
        Intent intent = createIntent();
        intent.setAction(ACTION_CAMPAIGNS_UPDATED);
        startService(intent);
    }

    /**
     * Instead of starting the service now, schedules a wake-up alarm that starts it with the
     * resume action 2000 ms later. The target service class is chosen when this runs, not when the
     * alarm fires, and FLAG_CANCEL_CURRENT with request code 0 cancels a resume intent that is
     * still pending.
     */
    public static void campaignsResume(Context context) {
        Ln.d("IN_APP_CAMPAIGN", "Campaign#resumeCampaignDisplay");
        Intent intent = createIntent();
        intent.setAction(ACTION_CAMPAIGNS_RESUME);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
            PendingIntent.FLAG_CANCEL_CURRENT );
        long timeInMillis = System.currentTimeMillis() + 2000;
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        }
    }

    /**
     * Dispatches on the action: a display intent without extras is ignored, and an unknown action
     * does nothing.
     */
    protected static void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        Ln.d(TAG, "onReceive() - action:" + action + " campaignDisplayed? ");

        Bundle bundle = intent.getExtras();

        if (ACTION_DISPLAY_CAMPAIGN.equals(action)) {
            if (bundle != null) {
                String campaignId = bundle.getString(EXTRA_CAMPAIGN_ID);
                Ln.d(TAG, "Displaying " + campaignId);
                displayCampaign(campaignId);
            }

        } else if (ACTION_CAMPAIGNS_STOPPED.equals(action)) {
            shouldDisplayCampaign();
        } else if (ACTION_CAMPAIGNS_UPDATED.equals(action)) {
            shouldDisplayCampaign();
        } else if (ACTION_CAMPAIGNS_RESUME.equals(action)) {
            Ln.d("IN_APP_CAMPAIGN", "Campaign#resumeCampaignDisplayAndPaused");
            shouldDisplayCampaign();
        }
    }

    private static void displayCampaign(final String campaignId) {
        displayCampaign(campaignId, 0);
    }

    /**
     * retry counts the attempts made so far. With RETRY_COUNT 1, a missing campaign is tried with
     * retry 0 and again with retry 1 after 3000 ms, then dropped. A null id is never retried,
     * because retrieveCampaign has already fallen back to the database's current campaigns.
     */
    private static void displayCampaign(final String campaignId, final int retry) {
        final Campaign campaign = retrieveCampaign(campaignId);

        if(campaign == null){
            if(campaignId != null && retry < RETRY_COUNT){
                Hub.getCampaignHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // we want to try again to display the campaign again, in case
                        // it was only that the campaign was received after the display
                        // was triggered
                        displayCampaign(campaignId, retry+1);
                    }
                }, RETRY_DELAY);
            }
            return;
        }

        // For every-time campaigns, any display already scheduled for this campaign is cancelled
        // and the campaign is marked viewed before it is scheduled again, so a repeat trigger does
        // not stack a second display.
        if(campaign.isEveryTime()){
            // every time campaigns are cancelled each time they are received
            cancelCampaignDisplay(campaign);
            database.markCampaignAsViewed(campaign);
        }

        switch (campaign.getCampaignType()) {
            case IN_APP:
                // If the template is not ready, another queued campaign, if any, is tried. Only
                // normal in-app campaigns are scheduled here; other kinds are still set as the
                // current campaign.
                if (InAppTemplateManager.isReadyForDisplay(campaign)) {
                    InAppCampaign inAppCampaign = (InAppCampaign) campaign;
                    Configuration.setCurrentCampaign(inAppCampaign);
                    if (inAppCampaign.isNormal()) {
                        processInAppCampaign(inAppCampaign, inAppCampaign.getDelay());
                        Ln.d("RichInAppActivity11", "processInAppCampaign");
                    }
                } else if (!campaignIds.isEmpty()) {
                    shouldDisplayCampaign();
                }
                break;
            case RICH:
                processRichCampaign((RichCampaign) campaign, campaign.getDelay());
                break;
            // Dialog campaigns show after getDelay seconds. The runnable reloads the campaign so
            // that a cancel or update made in the meantime is respected. It then launches the
            // dialog by database id, and either re-arms an every-time campaign by clearing
            // triggered or marks the campaign viewed.
            case CLASSIC:
            case EVALUATION:

                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Drops the handler's cancellation reference first, because the delayed
                        // post has already fired.
                        Hub.getCampaignHandler().removeReference(campaignId);
                        Campaign campaignToShow = retrieveCampaign(campaignId);
                        if (campaignToShow == null) {
                            return;
                        }
                        if (!campaignToShow.isCanceled()) {
                            launchDialogActivity(campaignToShow.getDatabaseId());
                        }
                        if (campaignToShow.isEveryTime()) {
                            campaignToShow.setTriggered(false);
                            database.updateCampaign(campaignToShow);
                        } else {
                            database.markCampaignAsViewed(campaignToShow);
                        }
                    }
                };
                // Posted under the campaign id so cancelCampaignDisplay can remove it; a delay of
                // 5 seconds becomes 5000 ms.
                Hub.getCampaignHandler().postCancellableDelayed(runnable, campaign.getDelay() * 1000, campaignId);

                break;

            case LOCAL_NOTIFICATION:
                // Without push authorization nothing is scheduled and no pending intent is stored.
                if (Configuration.getPushAuthorization()) {
                    final LocalNotificationCampaign localNotificationCampaign = (LocalNotificationCampaign) campaign;

                    Intent intent = FaSdkReceiver.getBroadCastIntent(Hub.getContext(), "com.dorbevex.android.notification.locale");
                    intent.putExtra("message", localNotificationCampaign.getPushJsonData());
                    // The request code is the identifier's hashCode, so each campaign gets its own
                    // pending intent. FLAG_UPDATE_CURRENT refreshes the message extra of an
                    // existing pending intent instead of creating another.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(Hub.getContext(), campaign.getIdentifier().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager alarmManager = (AlarmManager) Hub.getContext().getSystemService(Context.ALARM_SERVICE);

                    if (alarmManager != null) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (campaign.getDelay() * 1000), pendingIntent);
                    }

                    // Stored by campaign id so cancelCampaignDisplay can cancel the alarm later;
                    // it is stored even when no AlarmManager was available.
                    Hub.getCampaignPendingIntents().put(campaignId, pendingIntent);
                }
                break;
        }
    }

    /**
     * Schedules a rich campaign after delay seconds, and the reloaded campaign decides the outcome
     * when the runnable fires. A rich campaign without auto display is sent as a broadcast; any
     * other campaign opens RichCampaignActivity with the original object. Viewed or triggered
     * state is then updated as on the dialog path.
     */
    private static void processRichCampaign(final RichCampaign richCampaign, final long delay) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Hub.getCampaignHandler().removeReference(richCampaign.getIdentifier());
                Campaign campaignToShow = retrieveCampaign(richCampaign.getIdentifier());
                if (campaignToShow == null) {
                    return;
                }
                if (!campaignToShow.isCanceled()) {
                    if (campaignToShow.getCampaignType() == Campaign.CampaignType.RICH) {
                        RichCampaign richCampaignToShow = (RichCampaign) campaignToShow;
                        if (!richCampaignToShow.isAutoDisplay()) {
                            broadcastRichCampaignDataIntent(richCampaignToShow);
                        } else {
                            launchRichActivity(richCampaign);
                        }
                    } else {
                        launchRichActivity(richCampaign);
                    }
                }
                if (campaignToShow.isEveryTime()) {
                    campaignToShow.setTriggered(false);
                    database.updateCampaign(campaignToShow);
                } else {
                    database.markCampaignAsViewed(campaignToShow);
                }
            }
        };
        // Keyed by identifier, matching the cancelDelayed call in cancelCampaignDisplay.
        Hub.getCampaignHandler().postCancellableDelayed(runnable, delay * 1000, richCampaign.getIdentifier());
    }

    /**
     * Schedules the in-app activity after delay seconds. It launches only if the reloaded campaign
     * is not cancelled, then re-arms the campaign or marks it viewed like the other delayed paths.
     */
    private static void processInAppCampaign(final InAppCampaign inAppCampaign, final long delay) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Hub.getCampaignHandler().removeReference(inAppCampaign.getIdentifier());
                Campaign campaignToShow = retrieveCampaign(inAppCampaign.getIdentifier());
                if (campaignToShow == null) {
                    return;
                }
                if (!campaignToShow.isCanceled()) {
                    launchInAppActivity(inAppCampaign);
                }
                if (campaignToShow.isEveryTime()) {
                    campaignToShow.setTriggered(false);
                    database.updateCampaign(campaignToShow);
                } else {
                    database.markCampaignAsViewed(campaignToShow);
                }
            }
        };
        Hub.getCampaignHandler().postCancellableDelayed(runnable, delay * 1000, inAppCampaign.getIdentifier());
    }


    /**
     * With an id, looks the campaign up directly; with null, takes the first current campaign and
     * logs when there are several. Returns null when nothing is found, which callers treat as
     * nothing to show.
     */
    private static Campaign retrieveCampaign(String campaignId) {
        Campaign campaign = null;
        if (campaignId == null) {
            List<Campaign> currentCampaigns = database.getCurrentCampaigns(false);
            if (!currentCampaigns.isEmpty()) {
                if (currentCampaigns.size() > 1) {
                    Ln.d(TAG, "More than one campaign ! Will only treat the first one");
                }
                campaign = currentCampaigns.get(0);
            } else {
                Ln.d(TAG, "No campaigns");
            }
        } else {
            campaign = database.getCampaign(campaignId);
        }
        return campaign;
    }

    /**
     * Undoes a scheduled display. Handler-based types cancel the delayed post by identifier,
     * except banner and embedded in-app campaigns, which are left alone. Local notifications
     * cancel their alarm and forget the stored pending intent. Any other type instead triggers the
     * next queued display.
     */
    private static void cancelCampaignDisplay(Campaign campaign) {
        PendingIntent pendingIntent;
        AlarmManager alarmManager;
        switch (campaign.getCampaignType()) {
            case CLASSIC:
            case EVALUATION:
            case RICH:
            case IN_APP:
                InAppCampaign inAppCampaign = null;
                if (campaign.getCampaignType() == Campaign.CampaignType.IN_APP) {
                    inAppCampaign = (InAppCampaign) campaign;
                    if (inAppCampaign.isBanner() || inAppCampaign.isEmbedded()) {
                        return;
                    }
                }
                Hub.getCampaignHandler().cancelDelayed(campaign.getIdentifier());
                break;

            case LOCAL_NOTIFICATION:
                // The map entry is removed only when the alarm was actually cancelled, which needs
                // push authorization, a stored pending intent and an AlarmManager.
                pendingIntent = (PendingIntent) Hub.getCampaignPendingIntents().get(campaign.getIdentifier());
                if (Configuration.getPushAuthorization()) {
                    if (pendingIntent != null) {
                        alarmManager = (AlarmManager) Hub.getContext().getSystemService(Context.ALARM_SERVICE);

                        if (alarmManager != null) {
                            alarmManager.cancel(pendingIntent);
                            Hub.getCampaignPendingIntents().remove(campaign.getIdentifier());
                        }
                    }
                }
                break;
            default:
                shouldDisplayCampaign();
        }
    }

    /**
     * The dialog receives only the database id; addNeededFlags supplies FLAG_ACTIVITY_NEW_TASK,
     * which startActivity requires when the context is not an activity.
     */
    private static void launchDialogActivity(long campaignDatabaseId) {
        Intent intent = DialogActivity.getIntent(Hub.getContext(), campaignDatabaseId);
        addNeededFlags(intent);
        Hub.getContext().startActivity(intent);
    }


    private static void launchInAppActivity(InAppCampaign campaignToShow) {
        RichInAppActivity.launchRichCampaign(Hub.getContext(), campaignToShow.getIdentifier());
    }

    /**
     * Uses the intent from RichCampaignActivity.getIntent first. When no activity resolves it,
     * logs the manifest entry needed and falls back to an explicit intent for RichCampaignActivity
     * with the same extras.
     */
    private static void launchRichActivity(RichCampaign richCampaign) {
        Intent intent = RichCampaignActivity.getIntent(Hub.getContext(), richCampaign);
        ComponentName componentName = intent.resolveActivity(Hub.getContext().getPackageManager());
        Ln.d(TAG, "Component found for handling rich campaign: " + componentName);
        if (componentName == null) {
            Ln.e(TAG, "Unable to resolve handler for \n" +
                    " Please add the following configuration to AndroidManifest.xml : \n\n" +
                    " <activity android:name=\"com.dorbevex.android.internal.activities.RichCampaignActivity\"\n" +
                    "            android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"\n" +
                    "            android:configChanges=\"keyboardHidden|orientation\">\n" +
                    "            <intent-filter>\n" +
                    "                <action android:name=\"%YOUR_APP_PACKAGE_NAME%.RICH_CAMPAIGN_VIEW\"/>\n" +
                    "                <category android:name=\"android.intent.category.BROWSABLE\" />\n" +
                    "                <category android:name=\"android.intent.category.DEFAULT\" />\n" +
                    "            </intent-filter>\n" +
                    "        </activity>\n Trying to use the default handler instead");
            intent = new Intent(Hub.getContext(), RichCampaignActivity.class);
            RichCampaignActivity.fillIntentExtras(intent, richCampaign);
        }
        addNeededFlags(intent);
        Hub.getContext().startActivity(intent);
    }

    /**
     * NO_HISTORY and EXCLUDE_FROM_RECENTS keep the launched campaign screen off the back stack and
     * out of the recents list.
     */
    private static void addNeededFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    /**
     * setAction replaces the action given to the constructor, so receivers match on the campaign's
     * target-handler action; the extras carry the url, title and custom parameters.
     */
    private static void broadcastRichCampaignDataIntent(RichCampaign campaign) {
        Intent rebroadcat = new Intent("BROADCAST_RICH_CAMPAIGN_DATA");
        rebroadcat.setAction(campaign.getIntentTargetHandlerForBroadcast(Hub.getContext()));

        rebroadcat.putExtra("EXTRA_FA_URL", campaign.getUrl());
        rebroadcat.putExtra("EXTRA_FA_TITLE", campaign.getTitle());
        rebroadcat.putExtra("EXTRA_FA_CUSTOM_PARAMS", campaign.getCustomParameters());

        Hub.getContext().sendBroadcast(rebroadcat);
        Ln.d("BROADCAST_RICH_CAMPAIGN_DATA", "Broadcast sent");
    }

    /**
     * Targets Foreground when the app is foregrounded and Background otherwise; the Background
     * service has to be reached through enqueueWork, as startService does.
     */
    private static Intent createIntent() {
        return Hub.getForegroundStateMonitor().isForeground()
            ? new Intent(Hub.getContext(), Foreground.class)
            : new Intent(Hub.getContext(), Background.class);
    }

    /**
     * In the foreground the IntentService is started directly; in the background the work is
     * enqueued as a job instead.
     */
    private static void startService(Intent intent) {
        if (Hub.getForegroundStateMonitor().isForeground()) {
            Hub.getContext().startService(intent);
        } else {
            Background.enqueueWork(Hub.getContext(), intent);
        }
    }

}
