/*
 * Static helpers shared by every services test. open() signs a fixed line in and launches
 * MenuActivity on a link; view(), tap(), show() and settle() drive the fragment shown in
 * content_frame. account() and line() reach into the backend's data for that line. The backend and
 * activity fields are shared by all helpers and replaced on each open(), so tests must call open()
 * before anything that uses activity.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

/** Test helper: a signed-in line on the backend stand-in, and the app opened on one of its screens. */
final class ServicesLine {

    /**
     * The number the tests sign in with. Tests also match its last digits against generated codes.
     */
    static final String MSISDN = "0600000015";
    /**
     * Set by open() and by tests that seed data before opening. Every data helper reads it.
     */
    static Backend backend;
    static MenuActivity activity;

    private ServicesLine() {
    }

    /** Signs the line in as the app stores it and opens the screen of this action (a link's host). */
    static MenuActivity open(String action) {
        backend = Backend.start();
        account().addProperty("password", "secret15");
        Context context = RuntimeEnvironment.getApplication();
        // The session token from openSession is stored as the app's UDID, so the app's requests
        // carry a session the backend knows for MSISDN.
        Utils.setClientMeditelUDID(context, backend.openSession(MSISDN));
        Utils.setClientMeditelNum(context, MSISDN);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.orange.meditel.mediteletmoi://" + action))
                .setClass(context, MenuActivity.class);
        // setup() takes the activity through create, start and resume before the looper is
        // settled.
        activity = Robolectric.buildActivity(MenuActivity.class, link).setup().get();
        settle();
        return activity;
    }

    /** Shows this screen as the menu does. */
    static void show(Fragment fragment) {
        activity.switchContent(fragment);
        settle();
    }

    /** The line's account in the hub's accounts.json, made if missing. */
    static JsonObject account() {
        JsonObject accounts = backend.data("accounts");
        // The line table is the "lines" object when the data has one; otherwise it is the
        // top-level object itself.
        JsonObject lines = accounts.has("lines") ? accounts.getAsJsonObject("lines") : accounts;
        if (!lines.has(MSISDN)) lines.add(MSISDN, new JsonObject());
        return lines.getAsJsonObject(MSISDN);
    }

    /** The line's state in the stand-in's services data. */
    static JsonObject line() {
        JsonObject lines = backend.data("services").getAsJsonObject("lines");
        // A missing line starts from a deep copy of "defaults", so a test's edits never change the
        // defaults used by other lines.
        if (!lines.has(MSISDN)) lines.add(MSISDN, backend.data("services").getAsJsonObject("defaults").deepCopy());
        return lines.getAsJsonObject(MSISDN);
    }

    /** Runs the main looper, its delayed posts, the background tasks and the network's answers. */
    static void settle() {
        // Thirty rounds of 250 ms advance the main looper by 7.5 s of simulated time. The real 40
        // ms sleeps, 1.2 s in all, give background threads time to answer.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The view of this id on the screen shown (the content frame's fragment). */
    static <T extends View> T view(int id) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // When no fragment, or no fragment view, exists yet, the lookup falls back to the
        // activity's own views.
        return shown != null && shown.getView() != null ? shown.getView().findViewById(id) : activity.findViewById(id);
    }

    /**
     * Clicks the view and then settles, so the assertions see the screen after any network round
     * trip.
     */
    static void tap(int id) {
        view(id).performClick();
        settle();
    }
}
