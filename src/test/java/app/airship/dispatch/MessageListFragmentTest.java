/*
 * A Robolectric test of the message center end to end: it seeds the shared inbox with two
 * messages, starts the activity the inbox intent resolves to, and checks that the list shows one
 * row per message and that tapping a row opens that message, marks it read and hides the list.
 */
package app.airship.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.urbanairship.messagecenter.Inbox;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.ui.MessageCenterActivity;
import com.urbanairship.messagecenter.ui.view.MessageListView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
  @Test
  public void listShowsTheInboxAndOpensATappedMessage() {
    Inbox.getShared().setMessages(Arrays.asList(
        new Message("m1", "Bonus de recharge", "Profitez de 50% de bonus ce week-end.", false),
        new Message("m2", "Facture disponible", "Votre facture de mai est disponible.", true)));
    // The inbox action must resolve, within this app's package, to MessageCenterActivity before
    // that activity is built.
    Intent intent = new Intent("com.urbanairship.VIEW_RICH_PUSH_INBOX").setPackage(RuntimeEnvironment.getApplication().getPackageName());
    assertEquals(MessageCenterActivity.class.getName(),
        RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
    // Runs the work queued on the main looper so the list is filled before it is read.
    shadowOf(Looper.getMainLooper()).idle();

    MessageListView list = activity.findViewById(android.R.id.list);
    // One row per message, in the order they were set.
    assertEquals(2, list.getChildCount());
    assertEquals("Bonus de recharge", ((TextView) list.getChildAt(0)).getText().toString());
    assertEquals("Facture disponible", ((TextView) list.getChildAt(1)).getText().toString());

    list.getChildAt(0).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Opening a message puts its title on the activity and marks it read; the list's parent is
    // then GONE.
    assertEquals("Bonus de recharge", activity.getTitle().toString());
    assertTrue(Inbox.getShared().getMessage("m1").isRead());
    assertEquals(View.GONE, ((View) list.getParent()).getVisibility());
  }
}
