package com.orange.meditel.mediteletmoi.activity;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /** Job 1: language dialog, version check (ok), then the menu activity on the login screen. */
    @Test
    public void languageThenVersionCheckThenMenu() throws Exception {
        AppDriver app = AppDriver.launch(SplashScreen.class, new Intent());
        AppDriver.dialog().findViewById(R.id.radio_ar).performClick();
        AppDriver.dialog().findViewById(R.id.validateTextView).performClick();
        app.until(() -> app.content() instanceof ConnexionFragment);
        assertEquals("ar", Utils.loadLocale(app.current));
        assertTrue(app.current instanceof MenuActivity);
    }
}
