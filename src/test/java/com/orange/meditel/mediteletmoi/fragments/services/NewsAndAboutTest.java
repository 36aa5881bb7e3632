/*
 * Robolectric tests for the news list, the apps and about pages, and the contact form, driven
 * through the ServicesLine helpers. Screens are opened by name or shown as fragments. Form fields
 * are set directly and the send button is tapped, and the result is read back from the Backend's
 * services data under contact_messages. Failure cases reroute the registermail path to a 503
 * before sending. One test holds that reply with a latch so that the screen is left before the
 * reply arrives.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.AProposFragment;
import com.orange.meditel.mediteletmoi.fragments.ContactFragment;
import com.orange.meditel.mediteletmoi.fragments.NosApplicationsFragment;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsAndAboutTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void theNewsTheAppsAndTheAboutPageComeFromTheBackend() {
        open("actualites");
        ListView news = view(R.id.list);
        assertEquals("Nouveaux pass internet", news.getAdapter().getItem(0));

        show(new NosApplicationsFragment());
        assertEquals(1, ((LinearLayout) view(R.id.ll_apps)).getChildCount());

        show(new AProposFragment());
        // getLastLoadData reads what was passed to the web view's loadData, so this checks the
        // page's HTML text rather than a URL.
        assertTrue(shadowOf((WebView) view(R.id.webview)).getLastLoadData().data.contains("Gérez votre ligne"));
    }

    /** A news page, once closed, lets its web view go, and with it the activity it was made in. */
    @Test
    public void aClosedNewsPageKeepsNoWebView() {
        open("actualites");
        ((ListView) view(R.id.list)).performItemClick(null, 0, 0);
        settle();
        // Only a weak reference is kept here, so the test itself holds nothing that would stop the
        // web view from being collected.
        java.lang.ref.WeakReference<WebView> page = new java.lang.ref.WeakReference<>(view(R.id.webView));
        tap(R.id.back);
        // A single System.gc call is only a request, so it is repeated up to ten times and stops
        // early once the reference clears.
        for (int i = 0; i < 10 && page.get() != null; i++) System.gc();
        assertNull(page.get());
    }

    @Test
    public void theContactFormSendsItsMessage() {
        open("");
        show(new ContactFragment());
        ((TextView) view(R.id.edit_name)).setText("Sara");
        ((TextView) view(R.id.edit_email)).setText("sara@example.ma");
        ((TextView) view(R.id.edit_tel)).setText("0611223344");
        ((TextView) view(R.id.edit_com)).setText("Mon internet est lent");
        ((TextView) view(R.id.b_spinner)).setText("Réclamation");
        tap(R.id.btn_envoyer);

        // The sent message is read back from the backend's stored services data, not from the
        // screen.
        JsonObject sent = backend.data("services").getAsJsonArray("contact_messages").get(0).getAsJsonObject();
        assertEquals("Mon internet est lent", sent.get("message").getAsString());
        assertEquals("Réclamation", sent.get("title").getAsString());
    }

    /** A contact phone other than the line's own is the one the message gives. */
    @Test
    public void theContactFormSendsTheTypedPhone() {
        open("");
        show(new ContactFragment());
        fillContactForm();
        tap(R.id.btn_envoyer);

        JsonObject sent = backend.data("services").getAsJsonArray("contact_messages").get(0).getAsJsonObject();
        assertEquals("0611223344", sent.get("phone").getAsString());
    }

    /** A message the server fails to take leaves the form as typed, to send again. */
    @Test
    public void theContactFormKeepsAMessageNotSent() {
        open("");
        // Rerouting registermail to a 503 makes the send fail while the form stays on screen.
        backend.route("frontoffice/services.php/api/registermail", request -> Backend.Reply.json(503, new JsonObject()));
        show(new ContactFragment());
        fillContactForm();
        tap(R.id.btn_envoyer);

        assertEquals("Mon internet est lent", ((TextView) view(R.id.edit_com)).getText().toString());
    }

    /** The first contact screen: a message answered after the screen is left, and one not sent, which stays typed. */
    @Test
    public void theFirstContactScreenTakesLateAnswersAndKeepsAMessageNotSent() {
        open("");
        show(ContactFragment.newInstance());
        fillContactForm();
        ((TextView) view(R.id.raisonSocialEditText)).setText("Sara SARL");
        // The latch holds the registermail reply until countDown, so the back press below leaves
        // the screen before the answer comes.
        CountDownLatch left = AppDriver.holdAnswers("frontoffice/services.php/api/registermail");
        tap(R.id.btn_envoyer);
        activity.onBackPressed();
        settle();
        left.countDown();
        settle();
        // The message is still stored with the typed phone, even though its answer came after the
        // screen was gone.
        assertEquals("0611223344", backend.data("services").getAsJsonArray("contact_messages").get(0).getAsJsonObject().get("phone").getAsString());

        // The second half makes the same path fail and shows a fresh screen from newInstance, to
        // check that the typed comment survives a failed send.
        backend.route("frontoffice/services.php/api/registermail", request -> Backend.Reply.json(503, new JsonObject()));
        show(ContactFragment.newInstance());
        fillContactForm();
        ((TextView) view(R.id.raisonSocialEditText)).setText("Sara SARL");
        tap(R.id.btn_envoyer);
        assertEquals("Mon internet est lent", ((TextView) view(R.id.edit_com)).getText().toString());
    }

    /**
     * Sets the five shared fields as plain text, b_spinner included. The phone 0611223344 is the
     * value the typed-phone checks expect.
     */
    private static void fillContactForm() {
        ((TextView) view(R.id.edit_name)).setText("Sara");
        ((TextView) view(R.id.edit_email)).setText("sara@example.ma");
        ((TextView) view(R.id.edit_tel)).setText("0611223344");
        ((TextView) view(R.id.edit_com)).setText("Mon internet est lent");
        ((TextView) view(R.id.b_spinner)).setText("Réclamation");
    }
}
