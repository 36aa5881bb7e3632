/*
 * Robolectric tests of the gift screens: birthday gift, gift list, day-of-week gift, Gold
 * programme, bonus and raffle. Each test puts the needed dates or flags in the backend's services
 * data and claims a gift. It then checks the code stored on the line, and reopens the screen to
 * check that the gift cannot be taken twice.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau.CadeauAnniversaireFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.FidelisationFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau.MesCadeauxStep2Fragment;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void theBirthdayGiftIsTakenOnceInItsWeek() {
        backend = Backend.start();
        // The birthday is set to today in "dd/MM" form, so today falls within the gift's week. A
        // null birthday_gift means it has not been taken yet.
        line().addProperty("birthday", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM")));
        line().add("birthday_gift", JsonNull.INSTANCE);

        open("cadeau_anniversaire");
        ((RadioGroup) view(R.id.radioGroup)).check(1);
        tap(R.id.obtenir_cadeau);
        assertEquals("BG_2H", line().getAsJsonObject("birthday_gift").get("code").getAsString());
        assertTrue(((TextView) view(R.id.textView0)).getText().toString().contains("2 heures"));

        open("cadeau_anniversaire");
        // On the second visit no options are drawn, so the gift cannot be claimed again.
        assertEquals(0, ((RadioGroup) view(R.id.radioGroup)).getChildCount());
    }

    @Test
    public void theGiftsListOpensATappedGift() {
        open("mes_cadeaux");
        ListView gifts = view(R.id.list);
        // The adapter's items are the row labels, and row 1 is the birthday gift.
        assertEquals("Mon cadeau d'anniversaire", gifts.getAdapter().getItem(1));
        // This calls the list's item-click listener with no view, at position 1 with id 1.
        gifts.performItemClick(null, 1, 1);
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CadeauAnniversaireFragment);
    }

    @Test
    public void theFridayGoldGiftIsTakenOnceOnTheGiftDay() {
        backend = Backend.start();
        // The gift day is today's ISO day number (Monday 1 … Sunday 7; a Friday gives 5).
        backend.data("services").addProperty("gift_day", LocalDate.now().getDayOfWeek().getValue());

        // the gift day passes before the tap: the claim is refused, and retry goes back (the gift screen, re-created, to the list)
        open("mes_cadeaux");
        ((ListView) view(R.id.list)).performItemClick(null, 0, 0);
        settle();
        ((RadioGroup) view(R.id.radio_group)).check(1);
        // The day is moved to tomorrow after the option is chosen but before validating, so the
        // claim made by the tap is refused.
        backend.data("services").addProperty("gift_day", LocalDate.now().plusDays(1).getDayOfWeek().getValue());
        tap(R.id.btn_validate);
        assertTrue(view(R.id.layout_failure).isShown());
        tap(R.id.reessayer);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FidelisationFragment);
        // The day is set back to today before the second, successful visit.
        backend.data("services").addProperty("gift_day", LocalDate.now().getDayOfWeek().getValue());

        open("cadeau_vendredi");
        ((RadioGroup) view(R.id.radio_group)).check(1);
        tap(R.id.btn_validate);
        assertEquals("FG_60MIN", line().getAsJsonObject("friday_gift").get("code").getAsString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MesCadeauxStep2Fragment);

        open("cadeau_vendredi");
        // Once the gift is taken, the first option is shown but disabled.
        assertFalse(((RadioGroup) view(R.id.radio_group)).getChildAt(0).isEnabled());
    }

    @Test
    public void theGoldProgrammeShowsTheLineStatus() {
        open("gold");
        android.webkit.WebView page = view(R.id.mWebView);
        // Robolectric loads no page, so onPageFinished is called by hand through the shadow's
        // WebViewClient to let the screen finish drawing.
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, null); // the description is drawn
        settle();
        assertEquals("Mon programme Gold", ((TextView) view(R.id.headTextView)).getText().toString());
        assertFalse(view(R.id.success_header_message).isShown());
        tap(R.id.mBtn);
        assertTrue(view(R.id.success_header_message).isShown());
        assertEquals(View.GONE, view(R.id.mWebView).getVisibility());
        assertEquals("Vous êtes Gold", ((TextView) view(R.id.success_header_message)).getText().toString());
    }

    @Test
    public void theBonusIsTakenAfterARecharge() {
        open("mon_bonus");
        tap(R.id.validate_bonus);
        assertEquals(View.GONE, view(R.id.obtenir_mon_bonus).getVisibility());
        assertTrue(view(R.id.message_success).isShown() && !view(R.id.validate_bonus).isShown());
        // The bonus is stored as pass "PR_72" under the line's MSISDN in the backend's offer data.
        assertTrue(backend.data("offer").getAsJsonObject("lines").getAsJsonObject(MSISDN).getAsJsonObject("passes").has("PR_72"));

        open("mon_bonus");
        assertFalse(view(R.id.validate_bonus).isEnabled());
    }

    @Test
    public void theRaffleGivesOneGiftAfterARecharge() {
        open("tombola");
        tap(R.id.btn_tombola);
        settle();
        String won = line().get("tombola_gift").getAsString();
        // The won gift's label is looked up by its code among the configured raffle gifts. If no
        // code matches, nothing is asserted here.
        for (JsonElement gift : backend.data("services").getAsJsonArray("tombola_gifts")) {
            if (gift.getAsJsonObject().get("code").getAsString().equals(won)) {
                assertEquals(gift.getAsJsonObject().get("label").getAsString(), ((TextView) view(R.id.last_tv_top)).getText().toString());
            }
        }

        open("tombola");
        // After one draw, the raffle button is hidden on the next visit.
        assertEquals(View.GONE, view(R.id.btn_tombola).getVisibility());
    }
}
