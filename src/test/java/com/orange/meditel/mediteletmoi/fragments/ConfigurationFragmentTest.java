/*
 * Logs in, replaces the dashboard with the settings screen, then exercises its controls in turn.
 * Each switch is checked against its stored preference, read first so the assertion holds whatever
 * the starting value. The push switch is also checked on the backend: the test waits until the
 * account's devices map holds the new value. Editing the e-mail toggles between the edit field and
 * the shown address. Choosing the second language restarts the app on the splash screen with the
 * locale saved as Arabic. The After method restores the JVM default locale, which the language
 * change alters.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.activity.SplashScreen;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationFragmentTest {
    /** The app's language change sets the JVM's default locale, which outlives the test. */
    private final java.util.Locale locale = java.util.Locale.getDefault();

    @After
    public void restoreLocale() {
        java.util.Locale.setDefault(locale);
    }


    /** Push on/off reaches the server, the name switch is kept, the e-mail is changed, and a new language restarts the app. */
    @Test
    public void pushNameAndLanguage() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0644444444", "secret2");
        app.until(() -> app.content() instanceof MonCompteFragment);
        AppDriver.finish(); // the dashboard's answers, before the settings replace it
        ((MenuActivity) app.current).switchContentMenu(new ConfigurationFragment(), "configuration");
        app.until(() -> app.content() instanceof ConfigurationFragment);

        // The current value is read first, so the click must flip it whichever state the
        // preference starts in.
        boolean push = Utils.getEnablePushActualite(app.current);
        app.view(R.id.push_actualite_switch).performClick();
        assertEquals(!push, Utils.getEnablePushActualite(app.current));
        // The backend records the push setting per device under "devices" in the accounts data.
        // The update is sent asynchronously, so the test polls until some device holds the flipped
        // value.
        JsonObject data = backend.Backend.start().data("accounts");
        app.until(() -> data.has("devices") && data.getAsJsonObject("devices").entrySet().stream()
                .anyMatch(e -> e.getValue().getAsBoolean() == !push));

        boolean name = Utils.getAfficherNom(app.current);
        app.view(R.id.affichage_nom_switch).performClick();
        assertEquals(!name, Utils.getAfficherNom(app.current));

        // The edit button swaps the address text for an edit field and a validate button. The
        // assertion at the end checks that validating swaps them back.
        app.view(R.id.btnEditMail).performClick();
        assertTrue(app.view(R.id.btnValider).isShown());
        ((android.widget.EditText) app.view(R.id.eMailEditText)).setText("sara.b@example.ma");
        app.view(R.id.btnValider).performClick();
        assertEquals("sara.b@example.ma", ((android.widget.TextView) app.view(R.id.mailTextView)).getText().toString());
        assertTrue(app.view(R.id.mailTextView).isShown() && !app.view(R.id.btnValider).isShown());

        app.view(R.id.rl_config_langue).performClick();
        ListView languages = AppDriver.dialog().findViewById(R.id.list_langue);
        // Row 1 of the language dialog is built and clicked directly; the assertions below expect
        // it to be Arabic.
        languages.getAdapter().getView(1, null, languages).performClick();
        // A language change relaunches the app, so the current activity becomes the splash screen
        // rather than staying on the settings.
        app.until(() -> app.current instanceof SplashScreen);
        assertEquals("ar", Utils.loadLocale(app.current));
        assertTrue(app.current.getResources().getConfiguration().locale.getLanguage().equals("ar"));
    }
}
