/*
 * Static helpers for the offer screen tests. reset rebuilds the line's offer data from
 * line_defaults. open signs MSISDN in with a given balance and launches MenuActivity on a deep
 * link. view, tap, dialogMessage and confirmDialog then drive the screen that open left in
 * activity. backend and activity are shared static fields that every other helper reads, so a test
 * calls reset before open when it needs a new line, and the view helpers work only after open.
 * Every action ends in settle, so looper posts and network answers have landed before the next
 * assertion.
 */
package com.orange.meditel.mediteletmoi.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Backend;
import backend.OfferEndpoints;

/** Test helper: a signed-in line on the backend stand-in, and the app opened on one of its links. */
final class OfferLine {

    /**
     * Every helper reads and writes this number's entries in the Backend's offer and account data.
     */
    static final String MSISDN = "0611111111";
    /**
     * Replaced by each open and each reset, so every call after them works on the Backend that
     * Backend.start() returned last.
     */
    static Backend backend;
    /**
     * Set only by open, so view, tap and the dialog helpers throw a NullPointerException if no
     * open has run.
     */
    static MenuActivity activity;

    private OfferLine() {
    }

    /** Signs the line in as the app stores it, with this balance, and opens the link's screen (null: the dashboard). */
    static MenuActivity open(String action, int balance) {
        // Tests change the data after reset and expect open to see those changes. The balance
        // written next overrides whatever the account held, so each open passes the value the last
        // step left, for example 15 after a number change took 5 from 20.
        backend = Backend.start();
        account().addProperty("balance", balance);
        Context context = RuntimeEnvironment.getApplication();
        // no browser here offers the Custom Tabs service
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // The value openSession returns for the number is stored as the app's UDID, then the
        // number itself, so the activity starts with this line's session already in storage.
        Utils.setClientMeditelUDID(context, backend.openSession(MSISDN));
        Utils.setClientMeditelNum(context, MSISDN);
        Intent link = new Intent(context, MenuActivity.class);
        if (action != null) link.setAction(Intent.ACTION_VIEW).setData(Uri.parse("com.orange.meditel.mediteletmoi://" + action));
        // setup() takes the activity through create, start, resume and visible; the settle after
        // it lets the first requests get their answers.
        activity = Robolectric.buildActivity(MenuActivity.class, link).setup().get();
        settle();
        return activity;
    }

    /** Gives the line its first state again (no pass, option or tone), as a new line has. */
    static void reset() {
        backend = Backend.start();
        JsonObject offer = backend.data("offer");
        // deepCopy keeps line_defaults unchanged when a test later edits this line's passes, tones
        // or flags.
        offer.getAsJsonObject("lines").add(MSISDN, offer.getAsJsonObject("line_defaults").deepCopy());
        account().addProperty("tariff_plan", "Forfait Libre 49");
    }

    static JsonObject account() {
        return OfferEndpoints.account(backend, MSISDN);
    }

    static int balance() {
        return account().get("balance").getAsInt();
    }

    /** The line's state in the stand-in's offer data. */
    static JsonObject line() {
        return backend.data("offer").getAsJsonObject("lines").getAsJsonObject(MSISDN);
    }

    /** Runs the main looper, its delayed posts and the network's answers until they are done. */
    static void settle() {
        // 40 rounds of 250 ms looper time give 10 s of delayed posts on the main looper. The 40 ×
        // 50 ms of real sleep, 2 s in all, let answers from other threads arrive and queue their
        // posts for the following rounds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so the helpers and tests need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The return type is inferred from the caller's assignment, so a wrong view type fails there
     * with ClassCastException, and an id missing from the screen gives null.
     */
    static <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static void tap(int id) {
        view(id).performClick();
        settle();
    }

    /** The message of the dialog on top. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message sits in textView2 of the latest dialog; if no dialog has been shown,
        // getLatestDialog gives null and this call fails.
        return ((TextView) dialog.findViewById(R.id.textView2)).getText().toString();
    }

    /** Presses the confirm button of the dialog on top. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
        settle();
    }
}
