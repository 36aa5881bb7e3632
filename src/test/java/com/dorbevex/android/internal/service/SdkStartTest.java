/*
 * Drives the push and campaign SDK end to end under Robolectric against a local test backend. Each
 * test starts the app for its own device id, runs by hand the services the SDK starts, and then
 * checks one of three things: what the backend received, which activities were started, or what
 * the SDK database holds. restartSdk resets the SDK's static flags before every test, and startApp
 * comes first in each test. runStartedServices follows each step that queues services, because
 * Robolectric only records started services and never runs them.
 */
package com.dorbevex.android.internal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.RichCampaignActivity;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.view.RichInAppView;
import com.google.gson.JsonObject;
import com.messaging.PushMessageHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    private Backend backend;
    private Application app;
    /**
     * Action of every service intent runStartedServices took during the test, in order; the first
     * test counts one action in it.
     */
    private final List<String> actions = new ArrayList<>();

    @Before
    public void restartSdk() throws Exception {
        // the SDK keeps its state in statics; each test starts it on its own application, as a start does
        Field initDone = DorbeVex.class.getDeclaredField("initDone");
        // setAccessible lets the test write the field whatever its declared access.
        initDone.setAccessible(true);
        // Field.set ignores the target for a static field, so null is enough here; the next flag
        // is written through Configuration.INSTANCE.
        initDone.set(null, false);
        Field configured = Configuration.class.getDeclaredField("init");
        configured.setAccessible(true);
        configured.set(Configuration.INSTANCE, false);
        // Reset along with the two flags, so no test starts with it left true by an earlier one.
        CampaignService.isDisplayCampaign.set(false);
        // Its data("push") tree is where the assertions look for what the SDK uploaded, with one
        // entry per device id under devices.
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartSendsSessionLogsAndAttributesAndLoadsCampaigns() throws Exception {
        startApp("start-device", "Amine");

        // The entry is keyed by the ANDROID_ID that startApp wrote, so each test reads only its
        // own uploads.
        JsonObject device = backend.data("push").getAsJsonObject("devices").getAsJsonObject("start-device");
        // A single start is expected to give exactly one session.
        assertEquals(1, device.getAsJsonArray("sessions").size());
        assertTrue(device.getAsJsonArray("logs").toString().contains("FALogNameStartSession"));
        // The first name set in startApp must have reached the backend as the first_name
        // attribute.
        assertEquals("Amine", device.getAsJsonObject("attributes").get("first_name").getAsString());
        assertNotNull(Hub.getDatabase().getCampaign("bienvenue"));
        // coming to the foreground loads the campaigns once, so one display request follows
        assertEquals(1, java.util.Collections.frequency(actions, "com.dorbevex.internal.campaigns.UPDATED"));
    }

    @Test
    public void openedPushShowsItsRichCampaign() throws Exception {
        startApp("open-device", null);
        // openPush returns only the intent of the started activity. Robolectric records that
        // intent without creating the activity, so the test builds the activity itself.
        Intent shown = openPush("promo-rich", RichCampaignActivity.class);

        RichCampaignActivity activity = Robolectric.buildActivity(RichCampaignActivity.class, shown).setup().get();
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // The rich view is expected as the first child of the activity's content frame.
        RichInAppView shownView = (RichInAppView) content.getChildAt(0);
        assertEquals("https://apps.operator.example/promo", shadowOf(shownView.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void openedPushShowsItsInAppMessage() throws Exception {
        startApp("message-device", null);
        Intent shown = openPush("bienvenue", DialogActivity.class);

        Robolectric.buildActivity(DialogActivity.class, shown).setup();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(com.dorbevex.android.R.id.content_view);
        assertEquals("Découvrez vos offres dans l'application.", text.getText().toString());
    }

    @Test
    public void inAppMessageBackOnScreenIsNotCountedAsShownAgain() throws Exception {
        startApp("resume-device", null);
        Intent shown = openPush("bienvenue", DialogActivity.class);

        // setup takes the activity to resumed; pause then resume brings the same message screen
        // back.
        ActivityController<DialogActivity> screen = Robolectric.buildActivity(DialogActivity.class, shown).setup();
        screen.pause().resume();
        // Runs the services the resume may have queued, so any log it stores is in the database
        // before counting.
        runStartedServices();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        int displayed = 0;
        // Counts over every session, so a display log is found whichever session holds it.
        for (Session session : Hub.getDatabase().getSessions()) {
            for (com.dorbevex.android.internal.object.Log log : Hub.getDatabase().getLogsForSession(session.getLocalId())) {
                if (log.getName().equals("FALogNameInAppDisplayed")) displayed++;
            }
        }
        // Exactly one display is expected: the first showing counts and the return to the screen
        // does not.
        assertEquals(1, displayed);
    }

    @Test
    public void sendAlarmUploadsPendingLogs() throws Exception {
        startApp("alarm-device", null);
        PushMessageHelper.logEvent("Consultation");
        // Running the services here must not be enough for the log to reach the backend, as the
        // next assertion expects.
        runStartedServices();
        JsonObject device = backend.data("push").getAsJsonObject("devices").getAsJsonObject("alarm-device");
        assertFalse(device.getAsJsonArray("logs").toString().contains("Consultation"));

        // the alarm the crash handler sets so that pending logs still go out
        AlarmUtils.setExecutePendingActionsAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only alarms whose saved intent carries the send action are fired; other scheduled alarms
        // are left alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && "com.dorbevex.android.send".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        // Idling the main looper lets whatever the alarm's PendingIntent delivered run before the
        // services it started are drained.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();

        assertTrue(device.getAsJsonArray("logs").toString().contains("Consultation"));
    }

    @Test
    public void loggedEventShowsTheCampaignItTriggers() throws Exception {
        startApp("event-device", null);
        PushMessageHelper.logEvent("Consultation");
        // shownMessages drains the started activities, so this check and the next each see only
        // what the event just before them showed.
        assertFalse(shownMessages().contains("merci-achat"));

        PushMessageHelper.logEvent("Achat");
        assertTrue(shownMessages().contains("merci-achat"));
    }

    @Test
    public void inAppTemplateNotYetReadyIsNotAskedForOverAndOver() throws Exception {
        startApp("template-device", null);
        // Inserts a campaign of the template type, with only a content URL, straight into the SDK
        // database.
        Hub.getDatabase().insertCampaign(com.dorbevex.android.internal.object.campaigns.Campaign.parse(new org.json.JSONObject(
                "{\"identifier\":\"jeu\",\"type\":\"faiatemplate\",\"name\":\"Jeu\",\"start_date\":1704067200,"
                + "\"end_date\":1924992000,\"contents\":{\"url\":\"https://apps.operator.example/jeu.zip\"}}")));

        CampaignService.shouldDisplayCampaign();
        runStartedServices();
        // runStartedServices stops after 100 services. An empty queue afterwards shows the
        // services stopped starting one another before that cap.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** The campaigns of the in-app messages the app has shown since the last call. */
    private List<String> shownMessages() {
        runStartedServices();
        // Lets delayed main-thread posts run before the started activities are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> shown = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the queue is empty after this
        // loop.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(DialogActivity.class.getName())) {
                // The started intent carries the campaign's database id; -1 is used when the extra
                // is missing.
                shown.add(Hub.getDatabase().getCampaign(started.getLongExtra("EXTRA_CAMPAIGN_DATABASE_ID", -1)).getIdentifier());
            }
        }
        return shown;
    }

    /** Delivers a push for this campaign, taps its notification and returns the activity it starts. */
    private Intent openPush(String campaignId, Class<?> activity) throws Exception {
        Bundle data = new Bundle();
        // The push payload as the service reads it: alert text plus the campaign identifier nested
        // under aps.other.FA.i.
        data.putString("message", "{\"aps\":{\"alert\":\"Nouveau\",\"other\":{\"FA\":{\"i\":\"" + campaignId + "\"}}}}");
        // The push service is created and fed the message directly, as a delivered push would be.
        Robolectric.buildService(FollowPushService.class).create().get().onMessageReceived("sender", data);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification. Each test starts with none, so this is the one the
        // push produced.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);

        // Sending the content intent stands for the user's tap. The looper, service and
        // delayed-post drains that follow let the SDK start the campaign's activity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent shown = startedActivity(activity);
        assertNotNull(shown);
        return shown;
    }

    /** The last activity of this class the app started, or null. */
    private Intent startedActivity(Class<?> activity) {
        Intent shown = null;
        // Reads every recorded activity intent and keeps the last match; intents of other classes
        // are discarded along the way.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(activity.getName())) {
                shown = started;
            }
        }
        return shown;
    }

    private void startApp(String deviceId, String firstName) throws Exception {
        // The backend files uploads under this ANDROID_ID, which gives each test its own device
        // entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        PushMessageHelper.init(app);
        // With a null name no attribute is set.
        if (firstName != null) PushMessageHelper.attributes.setFirstName(firstName);
        // Building and setting up a plain activity brings the app to the foreground, the moment at
        // which the first test expects campaigns to load.
        Robolectric.buildActivity(Activity.class).setup();
        runStartedServices();
        // the pending actions RequestService.init schedules at start
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires every scheduled alarm, whatever its action; the services the alarms start are run
        // next.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null) alarm.operation.send();
        }
        runStartedServices();
    }

    /** Runs the SDK's services the app started, as Android would, until none is left. */
    private void runStartedServices() {
        // A cap of 100 bounds the loop in case services keep starting one another.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
            String name = intent.getComponent().getClassName();
            // The action is recorded before dispatch, so intents for classes not handled below
            // still appear in actions.
            actions.add(intent.getAction());
            // Only these four service classes are run; an intent for any other service is dropped
            // once recorded.
            if (name.equals(StorageService.Foreground.class.getName())) {
                Robolectric.buildService(StorageService.Foreground.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(RequestService.Foreground.class.getName())) {
                Robolectric.buildService(RequestService.Foreground.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(RequestService.Background.class.getName())) {
                // RequestService.Background runs through onHandleWork; the other three run through
                // onHandleIntent.
                Robolectric.buildService(RequestService.Background.class, intent).create().get().onHandleWork(intent);
            } else if (name.equals(CampaignService.Foreground.class.getName())) {
                Robolectric.buildService(CampaignService.Foreground.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }
}
