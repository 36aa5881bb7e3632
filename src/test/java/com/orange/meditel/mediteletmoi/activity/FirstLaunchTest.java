/*
 * Checks the app's first start through SplashScreen, driven by AppDriver. One test covers the
 * language dialog, the server's version check and arrival on MenuActivity's login screen. The
 * other covers an optional update and then a blocked version. The version limits are edited in the
 * backend's data between launches and restored at the end.
 */
package com.orange.meditel.mediteletmoi.activity;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /**
     * Runs after every test, pass or fail.
     */
    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }
    /** The app's language change sets the JVM's default locale, which outlives the test. */
    private final java.util.Locale locale = java.util.Locale.getDefault();

    /**
     * Restores the locale captured when this instance was made; JUnit makes a new instance for
     * each test, so each test restores its own starting locale.
     */
    @After
    public void restoreLocale() {
        java.util.Locale.setDefault(locale);
    }


    /** Language dialog, version check (ok), then the menu activity on the login screen. */
    @Test
    public void languageThenVersionCheckThenMenu() throws Exception {
        AppDriver app = AppDriver.launch(SplashScreen.class, new Intent());
        AppDriver.dialog().findViewById(R.id.radio_ar).performClick();
        AppDriver.dialog().findViewById(R.id.validateTextView).performClick();
        app.until(() -> app.content() instanceof ConnexionFragment);
        // loadLocale reads back the language saved from the dialog's choice.
        assertEquals("ar", Utils.loadLocale(app.current));
        assertTrue(app.current instanceof MenuActivity);
        // After the flow, the first-launch flag reads false.
        assertFalse(Utils.getFromSharedPreferencesIsFirstLaunch(app.current));
    }

    /** An app older than the server's limits is asked to update (it may go on), or blocked (it may not). */
    @Test
    public void versionUpdateThenBlocked() throws Exception {
        // The version object is live backend data, so changes made to it here are seen by the
        // splash screens launched below.
        JsonObject version = backend.Backend.start().data("accounts").getAsJsonObject("version");
        // Marks the app as already launched, so the splash screen goes straight to the version
        // check without the language dialog.
        Utils.saveSharedPreferencesIsNotFirstLaunch(RuntimeEnvironment.getApplication());
        try {
            // Below update_below, an optional update is offered: cancel is visible once the
            // progress wheel is gone.
            version.addProperty("update_below", "8.0");
            AppDriver update = AppDriver.launch(SplashScreen.class, new Intent());
            update.until(() -> update.current.findViewById(R.id.version_annuler).getVisibility() == View.VISIBLE
                    && update.current.findViewById(R.id.progress_wheel).getVisibility() == View.GONE);
            update.current.findViewById(R.id.version_annuler).performClick();
            update.until(() -> update.content() instanceof ConnexionFragment);

            // blocked_below is raised to the same limit, so the update becomes mandatory: cancel
            // is gone and the app stays on the splash screen.
            version.addProperty("blocked_below", "8.0");
            AppDriver blocked = AppDriver.launch(SplashScreen.class, new Intent());
            blocked.until(() -> blocked.current.findViewById(R.id.version_annuler).getVisibility() == View.GONE);
            // Lets pending work finish, so the assertion is not made mid-transition.
            blocked.settle();
            assertTrue(blocked.current instanceof SplashScreen);
        } finally {
            // Restores the limits the other tests run with, even when an assertion failed.
            version.addProperty("update_below", "7.5");
            version.addProperty("blocked_below", "7.0");
        }
    }
}
