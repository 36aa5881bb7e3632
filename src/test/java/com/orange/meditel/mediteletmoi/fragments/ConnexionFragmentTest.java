/*
 * Tests the login screen and shares a login helper that the other screen tests reuse. The helper
 * launches the menu activity, waits for the login fragment, fills the number and password and taps
 * connect. It returns at once, so each caller waits for the outcome it expects. The outcomes
 * covered are the dashboard with balance and tiles, the server's error dialog for a wrong
 * password, the line picker for an account with several lines, and the guest dashboard. After each
 * test, AppDriver.finish is called.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.views.TuileView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnexionFragmentTest {

    @After
    public void finish() throws Exception {
        // Runs after every test so pending work from one test does not leak into the next.
        AppDriver.finish();
    }

    /**
     * Returns before the login answer arrives. Callers poll with until for the dashboard, a dialog
     * or another screen.
     */
    static AppDriver login(String login, String password) throws Exception {
        AppDriver app = AppDriver.launch(MenuActivity.class, new Intent());
        app.until(() -> app.content() instanceof ConnexionFragment);
        ((EditText) app.view(R.id.identifiant)).setText(login);
        ((EditText) app.view(R.id.password)).setText(password);
        app.view(R.id.connexion).performClick();
        return app;
    }

    /** A number and its password open the dashboard with the line's balance and tiles. */
    @Test
    public void loginShowsDashboard() throws Exception {
        AppDriver app = login("0611111111", "secret1");
        // The fragment alone is not enough: its view must exist before the tile list can be read
        // from it.
        app.until(() -> app.content() instanceof MonCompteFragment && app.content().getView() != null);
        app.settle();
        assertEquals("0611111111", ClientMeditel.sharedInstance().getmNumTel());
        // The stored balance is already formatted with a comma decimal and the "DH" suffix.
        assertTrue(ClientMeditel.sharedInstance().getmSolde().contains("54,50 DH"));
        int tiles = 0;
        android.view.ViewGroup list = app.content().getView().findViewById(R.id.list_menu);
        // Only TuileView children of list_menu count as tiles, so other views in the list are
        // skipped; this account shows 4.
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof TuileView) tiles++;
        assertEquals(4, tiles);
    }

    /** A wrong password leaves the login screen and shows the server's message. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        AppDriver app = login("0611111111", "nope");
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        assertEquals("Identifiant ou mot de passe incorrect",
                ((TextView) AppDriver.dialog().findViewById(R.id.textView2)).getText().toString());
        // The failed login stays on the login fragment under the dialog.
        assertTrue(app.content() instanceof ConnexionFragment);
    }

    /** An account with several lines answers 422: the chosen line is then opened. */
    @Test
    public void accountWithSeveralLinesOffersTheirList() throws Exception {
        // Logging in by e-mail reaches the multi-line account. The dialog that follows lists its
        // lines instead of opening a dashboard.
        AppDriver app = login("amine@example.ma", "secret1");
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        ListView lines = AppDriver.dialog().findViewById(R.id.list);
        assertTrue(lines.getAdapter().getCount() >= 2);
        // Row 1 is built from the adapter and clicked, then validated. The chosen line is expected
        // to be 0522222222.
        lines.getAdapter().getView(1, null, lines).performClick();
        AppDriver.dialog().findViewById(R.id.valider).performClick();
        app.until(() -> app.content() instanceof MonCompteFragment);
        assertEquals("0522222222", ClientMeditel.sharedInstance().getmNumTel());
    }

    /** A guest gets the dashboard with the guest tiles and no line. */
    @Test
    public void guestGetsGuestDashboard() throws Exception {
        AppDriver app = AppDriver.launch(MenuActivity.class, new Intent());
        app.until(() -> app.content() instanceof ConnexionFragment);
        app.view(R.id.visiteur).performClick();
        app.until(() -> app.content() instanceof MonCompteFragment && app.content().getView() != null);
        assertTrue(Utils.isGuestMode(app.current));
        // A guest has no lines, so the stored list of numbers is an empty JSON array.
        assertEquals("[]", ClientMeditel.sharedInstance().getmListNumbers());
    }
}
