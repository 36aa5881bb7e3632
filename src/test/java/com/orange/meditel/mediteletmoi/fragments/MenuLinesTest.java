/*
 * Follows a line owner through the menu's line list. The owner logs in on 0611111111, switches to
 * 0522222222 from the first row, then removes 0633333333 with the second row's right-hand control.
 * Finally the owner logs out through the confirm dialog. Between steps, AppDriver.finish lets the
 * current screen's answers complete before the next action replaces that screen. The end state is
 * the login fragment with no stored session id.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.widget.ListView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuLinesTest {

    /** Switch to another line from the menu, remove a line, then log out. */
    @Test
    public void switchRemoveLineAndLogOut() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0611111111", "secret1");
        app.until(() -> app.content() instanceof MonCompteFragment);
        AppDriver.finish(); // the dashboard's answers, before the chosen line's dashboard replaces it
        MenuActivity menu = (MenuActivity) app.current;
        ListView lines = menu.menuFragment.getView().findViewById(R.id.list);
        // The menu's list shows the account's other lines. While on 0611111111, its first row is
        // 0522222222.
        assertEquals("0522222222", ((android.widget.TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.number)).getText().toString());

        menu.openDrawer();
        lines.getAdapter().getView(0, null, lines).performClick();
        // Switching is asynchronous; the shared client holds the new number once the switch
        // completes.
        app.until(() -> "0522222222".equals(ClientMeditel.sharedInstance().getmNumTel()));
        assertFalse(menu.isMenuShowing());
        AppDriver.finish(); // the chosen line's dashboard's answers, before the removal's replaces it

        ListView others = menu.menuFragment.getView().findViewById(R.id.list);
        // After the switch the list is rebuilt, so it is looked up again. The right-hand view of
        // row 1 removes that line.
        others.getAdapter().getView(1, null, others).findViewById(R.id.right).performClick();
        // Splitting on "msisdn" gives two parts when the word occurs exactly once in the list
        // text, as with a list of one line object; here that means one line is left after the
        // removal.
        app.until(() -> ClientMeditel.sharedInstance().getmListNumbers().split("msisdn").length == 2);
        assertFalse(ClientMeditel.sharedInstance().getmListNumbers().contains("0633333333"));
        AppDriver.finish(); // the dashboard's answers, before the logout replaces it

        menu.openDrawer();
        menu.menuFragment.getView().findViewById(R.id.deconnexionLL).performClick();
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        AppDriver.dialog().findViewById(R.id.confirmTextView).performClick();
        app.until(() -> app.content() instanceof ConnexionFragment);
        // Logout clears the stored session id; either null or an empty string counts as cleared.
        assertTrue(Utils.getClientMeditelUDID(app.current) == null || Utils.getClientMeditelUDID(app.current).isEmpty());
    }
}
