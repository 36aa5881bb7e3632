package com.dorbevex.android.internal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dorbevex.android.DorbeVex;
import com.google.gson.JsonObject;
import com.messaging.PushMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void appStartSendsSessionLogsAndAttributesToTheServer() throws Exception {
        Backend backend = Backend.start();
        Field initDone = DorbeVex.class.getDeclaredField("initDone");
        initDone.setAccessible(true);
        initDone.set(null, false);
        Field configured = com.dorbevex.android.internal.Configuration.class.getDeclaredField("init");
        configured.setAccessible(true);
        configured.set(com.dorbevex.android.internal.Configuration.INSTANCE, false);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");

        PushMessageHelper.init(app);
        PushMessageHelper.attributes.setFirstName("Amine");
        Robolectric.buildActivity(Activity.class).setup();
        runStartedServices(app);
        // the pending actions RequestService.init schedules at start
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null) alarm.operation.send();
        }
        runStartedServices(app);

        JsonObject device = backend.data("push").getAsJsonObject("devices").getAsJsonObject("start-device");
        assertEquals(1, device.getAsJsonArray("sessions").size());
        assertTrue(device.getAsJsonArray("logs").toString().contains("FALogNameStartSession"));
        assertEquals("Amine", device.getAsJsonObject("attributes").get("first_name").getAsString());
    }

    /** Runs the SDK's services the app started, as Android would, until none is left. */
    private static void runStartedServices(Application app) {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) return;
            String name = intent.getComponent().getClassName();
            if (name.equals(StorageService.Foreground.class.getName())) {
                Robolectric.buildService(StorageService.Foreground.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(RequestService.Foreground.class.getName())) {
                Robolectric.buildService(RequestService.Foreground.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(RequestService.Background.class.getName())) {
                Robolectric.buildService(RequestService.Background.class, intent).create().get().onHandleWork(intent);
            } else if (name.equals(CampaignService.Foreground.class.getName())) {
                Robolectric.buildService(CampaignService.Foreground.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }
}
