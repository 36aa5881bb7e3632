/*
 * Checks navigation from the side menu after a login. One test walks a table of menu entries and
 * their fragment classes: it opens the drawer, taps the entry, waits for the matching fragment and
 * checks that the drawer closed. Another opens the guided tour from the dashboard's menu button
 * and closes it, then checks that the drawer is unlocked and opens again. The last saves Arabic as
 * the locale, logs in, then opens a second menu activity from a deep link and reads the name that
 * the menu shows.
 */
package com.orange.meditel.mediteletmoi.fragments;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.CGUFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesFragmentV7;
import com.orange.meditel.mediteletmoi.fragments.assistance.AssistanceFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    /** The side menu opens, and each entry closes it and opens its screen. */
    @Test
    public void eachEntryOpensItsScreen() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0644444444", "secret2");
        app.until(() -> app.content() instanceof MonCompteFragment);
        // Each row pairs a menu entry's view id with the fragment class it must show. The
        // dashboard entry comes last, so the walk ends back on the dashboard.
        Object[][] entries = {{R.id.paramsLL, ConfigurationFragment.class}, {R.id.aproposLL, AProposFragment.class},
                {R.id.assistanceLL, AssistanceFragment.class}, {R.id.agencesLL, AgencesFragmentV7.class},
                {R.id.newsLL, ActualitesFragment.class}, {R.id.tourLL, TutorielFragment.class}, {R.id.cguLL, CGUFragment.class},
                {R.id.contactezNousLL, ContactFragment.class}, {R.id.nos_appsLL, NosApplicationsFragment.class},
                {R.id.monCompteLL, MonCompteFragment.class}};
        MenuActivity menu = (MenuActivity) app.current;
        for (Object[] entry : entries) {
            AppDriver.finish(); // the screen's answers, before the next entry replaces it
            // The drawer is opened before every entry because each tap closes it, as the check at
            // the end of the loop asserts.
            menu.openDrawer();
            app.settle();
            assertTrue(menu.isMenuShowing());
            // The entry's id is read from the Object row, so it is unboxed from Integer before the
            // lookup.
            menu.menuFragment.getView().findViewById((Integer) entry[0]).performClick();
            Class<?> screen = (Class<?>) entry[1];
            // A class-based check lets one loop body serve every entry's fragment type.
            app.until(() -> screen.isInstance(app.content()));
            assertFalse(menu.isMenuShowing());
        }
    }

    /** The guided tour from the menu: "Fermer" returns to the dashboard, whose menu button opens the menu again. */
    @Test
    public void theTourClosesOnTheDashboard() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0644444444", "secret2");
        app.until(() -> app.content() instanceof MonCompteFragment);
        MenuActivity menu = (MenuActivity) app.current;
        // The dashboard's own menu button is used here instead of openDrawer, so that route to the
        // menu is exercised as well.
        app.content().getView().findViewById(R.id.menuImageView).performClick();
        app.settle();
        menu.menuFragment.getView().findViewById(R.id.tourLL).performClick();
        app.until(() -> app.content() instanceof TutorielFragment);
        app.content().getView().findViewById(R.id.close).performClick();
        app.until(() -> app.content() instanceof MonCompteFragment && app.content().getView() != null);
        // After closing the tour, the drawer must be unlocked on the start side; a locked drawer
        // would not open from the menu button.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.START));
        app.content().getView().findViewById(R.id.menuImageView).performClick();
        app.settle();
        assertTrue(menu.isMenuShowing());
    }

    /**
     * In Arabic, the app opened again by a link (a tile's or the widget's) loads the saved account: the menu shows
     * the Arabic name first name first, as after the login.
     */
    @Test
    public void aLinkOpeningShowsTheArabicNameInOrder() throws Exception {
        // The locale is saved before login, so the login and the saved account are handled in
        // Arabic from the start.
        Utils.saveLocale(RuntimeEnvironment.getApplication(), "ar");
        AppDriver app = ConnexionFragmentTest.login("0611111111", "secret1");
        app.until(() -> app.content() instanceof MonCompteFragment);
        AppDriver.finish();
        // A second menu activity is built from a wallet deep link, as when a tile or the widget
        // reopens the app. setup runs it through create, start and resume, so its menu is loaded
        // from the saved account, not from the login.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.orange.meditel.mediteletmoi://wallet"))).setup().get();
        AppDriver.finish();
        // The expected text puts the first name before the family name, as the menu shows it after
        // a login.
        assertEquals("أمين العلوي", ((TextView) menu.menuFragment.getView().findViewById(R.id.NameTextView1)).getText().toString());
    }
}
