/*
 * Runs the messaging helper's push flow under Robolectric. Each test resets the SDK's static start
 * flags and calls PushMessageHelper.init on the test application, then checks the outcome through
 * the SDK's public state. Pushes enter through FollowPushService.onMessageReceived. The tests read
 * the result twice: as notifications posted to the shadow NotificationManager, and as entries in
 * PushMessageHelper.pushMessages. Inbox entries can also be written straight through
 * FollowInboxManager.save and then read, flagged and deleted through the helper's push and in-app
 * lists, while the badge test drives the SDK's badge manager on its own.
 */
package com.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.service.FollowPushService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageHelperTest {
    private Application app;

    @Before
    public void startApp() throws Exception {
        // the SDK keeps its state in statics; each test starts it on its own application, as a start does
        Field initDone = DorbeVex.class.getDeclaredField("initDone");
        // setAccessible lets the test write the field whatever its declared access; the field is
        // static, so null is the target.
        initDone.setAccessible(true);
        initDone.set(null, false);
        Field configured = com.dorbevex.android.internal.Configuration.class.getDeclaredField("init");
        configured.setAccessible(true);
        // Configuration's flag lives on its INSTANCE object rather than on the class, hence the
        // instance as target; both flags read false before PushMessageHelper.init runs below.
        configured.set(com.dorbevex.android.internal.Configuration.INSTANCE, false);
        app = RuntimeEnvironment.getApplication();
        PushMessageHelper.init(app);
    }

    @Test
    public void appStartInitialisesTheSdk() {
        assertTrue(DorbeVex.isInitialized());
        assertSame(app, Hub.getContext());
        // The id is written after init, so the assertion holds only if getDeviceId reads the
        // setting when called rather than keeping a value taken at start.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", PushMessageHelper.getDeviceId());
        assertNotNull(PushMessageHelper.attributes);
    }

    @Test
    public void deliveredPushShowsItsNotificationAndEntersTheInbox() {
        Bundle data = new Bundle();
        // The payload nests under aps: alert must become both the notification text and the inbox
        // body, and other.FA.i the campaign id, as the assertions below check.
        data.putString("message", "{\"aps\":{\"title\":\"Orange\",\"alert\":\"Votre bonus est arrivé\","
                + "\"other\":{\"FA\":{\"i\":\"camp-1\",\"u\":\"https://apps.operator.example/offre\"}}}}");
        // Robolectric creates the service and the test invokes its callback directly, so no
        // messaging transport takes part.
        Robolectric.buildService(FollowPushService.class).create().get().onMessageReceived("sender", data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Votre bonus est arrivé", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        List<PushMessageHelper.Message> inbox = PushMessageHelper.pushMessages.getAll();
        assertEquals(1, inbox.size());
        assertEquals("camp-1", inbox.get(0).getCampaignId());
        assertEquals("Votre bonus est arrivé", inbox.get(0).getBody());
    }

    @Test
    public void foreignMessagesAreNotShown() {
        Bundle data = new Bundle();
        // Unlike the delivered push, this payload has no aps object and comes from another sender;
        // the test requires that it leaves no notification and no inbox entry.
        data.putString("message", "{\"text\":\"autre service\"}");
        Robolectric.buildService(FollowPushService.class).create().get().onMessageReceived("other", data);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertTrue(PushMessageHelper.pushMessages.getAll().isEmpty());
    }

    @Test
    public void inboxMessageIsMarkedReadAndDeleted() {
        FollowMessage message = new FollowMessage();
        message.setId("m1");
        message.setCampaignId("camp-2");
        message.setTitle("Promo");
        message.setBody("Recharge doublée");
        message.setRawData(new org.json.JSONObject());
        message.setIsPush(true);
        // The message is saved with isPush true, so it must surface in pushMessages while
        // inAppMessages stays empty; a freshly saved message reads as unread.
        com.dorbevex.android.internal.inbox.FollowInboxManager.save(message);

        // get returns the helper's message type, cast to FollowMessage to reach isRead; markAsRead
        // and markAsUnread flip the same stored entry, found by its id.
        assertFalse(((FollowMessage) PushMessageHelper.pushMessages.get("m1")).isRead());
        PushMessageHelper.pushMessages.markAsRead("m1");
        assertTrue(((FollowMessage) PushMessageHelper.pushMessages.get("m1")).isRead());
        PushMessageHelper.pushMessages.markAsUnread("m1");
        assertFalse(((FollowMessage) PushMessageHelper.pushMessages.get("m1")).isRead());
        assertTrue(PushMessageHelper.inAppMessages.getAll().isEmpty());

        PushMessageHelper.pushMessages.delete("m1");
        // After delete, get answers null rather than throwing, and getAll is empty.
        assertNull(PushMessageHelper.pushMessages.get("m1"));
        assertTrue(PushMessageHelper.pushMessages.getAll().isEmpty());
    }

    @Test
    public void badgeCountFollowsUpdatesAndNeverGoesBelowZero() {
        // Trace from zero: +3 gives 3, -1 gives 2, and -5 gives 0 rather than -3, so the count
        // stops at zero; each call's future yields the new count.
        DorbeVex.getBadgeManager().set(0);
        assertEquals(Integer.valueOf(3), DorbeVex.getBadgeManager().updateBy(3).get());
        assertEquals(Integer.valueOf(2), DorbeVex.getBadgeManager().updateBy(-1).get());
        assertEquals(Integer.valueOf(0), DorbeVex.getBadgeManager().updateBy(-5).get());
    }
}
