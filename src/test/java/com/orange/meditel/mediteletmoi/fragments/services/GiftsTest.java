package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau.CadeauAnniversaireFragment;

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
        line().addProperty("birthday", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM")));
        line().add("birthday_gift", JsonNull.INSTANCE);

        open("cadeau_anniversaire");
        ((RadioGroup) view(R.id.radioGroup)).check(1);
        tap(R.id.obtenir_cadeau);
        assertEquals("BG_2H", line().getAsJsonObject("birthday_gift").get("code").getAsString());
        assertTrue(((TextView) view(R.id.textView0)).getText().toString().contains("2 heures"));

        open("cadeau_anniversaire");
        assertEquals(0, ((RadioGroup) view(R.id.radioGroup)).getChildCount());
    }

    @Test
    public void theGiftsListOpensATappedGift() {
        open("mes_cadeaux");
        ListView gifts = view(R.id.list);
        assertEquals("Mon cadeau d'anniversaire", gifts.getAdapter().getItem(1));
        gifts.performItemClick(null, 1, 1);
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CadeauAnniversaireFragment);
    }
}
