/*
 * Robolectric tests that drive the advantages and smartphone animation screens through the
 * ServicesLine helpers, checking both what the screen shows and what the Backend stored. Some
 * tests start their own Backend into the shared backend field before opening a screen, and
 * AppDriver.finish runs after every test.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.animationsmartphone.AnimationSmartPhoneDetailFragment;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AdvantagesTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void anAdvantageIsTakenPartInOnce() {
        backend = Backend.start();
        // An empty participations list means the later get(0) can only find the participation made
        // by this test.
        line().add("participations", new JsonArray());

        open("mes_avantages");
        ListView events = view(R.id.listView);
        // The adapter count includes header and footer rows, so they are subtracted: with one
        // footer and an adapter count of 3, two events remain.
        assertEquals(2, events.getAdapter().getCount() - events.getFooterViewsCount() - events.getHeaderViewsCount());
        // getView builds row 0 on its own rather than taking it from the laid-out list, and then
        // its button is clicked.
        events.getAdapter().getView(0, null, events).findViewById(R.id.j_en_profite).performClick();
        settle();
        tap(R.id.valider);

        assertEquals("concert", line().getAsJsonArray("participations").get(0).getAsString());
        assertEquals("Télécharger mon billet", ((TextView) view(R.id.tv_mes_avantages_telecharger)).getText().toString());
    }

    /** After a right answer, "Télécharger mon billet" opens the event's ticket. */
    @Test
    public void theTicketDownloadOpensThePdf() {
        backend = Backend.start();
        line().add("participations", new JsonArray());

        open("mes_avantages");
        ListView events = view(R.id.listView);
        events.getAdapter().getView(0, null, events).findViewById(R.id.j_en_profite).performClick();
        settle();
        tap(R.id.valider);
        tap(R.id.tv_mes_avantages_telecharger);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started, and the ternary turns that
        // into a plain assertion failure instead of a NullPointerException.
        assertEquals("https://apps.operator.example/uploads/billet-concert.pdf", opened == null ? null : opened.getDataString());
    }

    @Test
    public void aSmartphoneAnimationGivesItsGiftCode() {
        open("animations");
        show(AnimationSmartPhoneDetailFragment.newInstance("1"));
        tap(R.id.animation_SPD_action);

        String code = ((TextView) view(R.id.giftCode)).getText().toString();
        // Only the prefix and the suffix are fixed, so the middle of the code may vary.
        assertTrue(code.startsWith("SM") && code.endsWith("0015"));
    }

    /** The smartphone animations left before their list fails: the failure shows over the dashboard. */
    @Test
    public void animationsLeftBeforeTheirListFails() {
        backend = Backend.start();
        backend.route("animation/list", request -> Backend.Reply.json(503, new JsonObject()));
        // The latch holds the animation/list reply until countDown, so the back press below
        // reaches the screen before the 503 does.
        CountDownLatch left = AppDriver.holdAnswers("animation/list");
        open("animations");
        activity.onBackPressed();
        settle();
        left.countDown();
        settle();
        assertEquals(activity.getString(R.string.mes_avantages_msg_error), ((TextView) AppDriver.dialog().findViewById(R.id.textView2)).getText().toString());
    }
}
