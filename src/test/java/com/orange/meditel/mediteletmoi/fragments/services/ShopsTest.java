package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.agences.AgenceListeFragment2;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesFragment;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesFragmentV7;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @Test
    public void theShopsAreListedByCityThenDistrict() {
        open("");
        show(new AgencesFragmentV7());
        ListView cities = view(R.id.mListView);
        assertEquals(2, cities.getAdapter().getCount());

        cities.performItemClick(null, 0, 0);
        settle();
        ListView districts = view(R.id.mListView);
        assertEquals(2, districts.getAdapter().getCount());
    }

    /** A district's shop list (AgenceListeFragment2, which no screen opens today) is made again when the screen turns. */
    @Test
    public void theShopListOfADistrictSurvivesTheScreenTurning() {
        open("");
        activity.switchContent(new AgenceListeFragment2("Casablanca", "Anfa"), false, false); // as its host adds it: no back stack
        settle();
        activity.recreate();
        settle();
    }

    /** A district's shop list left before its half-second first load: the load no longer runs on the left screen. */
    @Test
    public void theShopListOfADistrictLeftAtOnceLoadsNothing() {
        open("");
        show(new AgencesFragmentV7()); // the shops, loaded
        AgenceListeFragment2 list = new AgenceListeFragment2("Casablanca", "Anfa");
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(list).commitNow(); // left at once
        settle();
    }

    /** A shop whose hours are one range written without a space opens, its hours shown as they are. */
    @Test
    public void aShopWithOneUnspacedRangeOfHoursOpens() {
        open("");
        backend.data("services").getAsJsonArray("shops").get(1).getAsJsonObject().addProperty("horaire", "09h00-19h00");
        show(new AgencesFragmentV7());
        ((ListView) view(R.id.mListView)).performItemClick(null, 0, 0); // Casablanca
        settle();
        ((ListView) view(R.id.mListView)).performItemClick(null, 0, 0); // Anfa
        settle();
        ((ListView) view(R.id.mListView)).performItemClick(null, 0, 0); // its shop
        settle();
        assertEquals("De 09:00-19:00", ((TextView) view(R.id.tv_detail_agence_horairede_value)).getText().toString());
    }

    /** The shops' fetch saves the day of its last update as year, month and day. */
    @Test
    public void theShopsFetchSavesTodayAsItsLastUpdate() {
        open("");
        show(new AgencesFragmentV7());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                activity.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).getString("last_update_AGENCE", null));
    }

    /** The nearby shop list (AgencesListFragment) left before its half-second first load: the load no longer runs on the left screen. */
    @Test
    public void theNearbyShopListLeftAtOnceLoadsNothing() {
        open("");
        show(new AgencesFragmentV7()); // the shops, loaded
        AgencesListFragment list = new AgencesListFragment();
        Bundle args = new Bundle();
        args.putBoolean("isProx", true);
        list.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(list).commitNow(); // left at once
        settle();
    }

    /** The shops' map screen (AgencesFragment, which no screen opens today) hands its map to the nearby list below it. */
    @Test
    public void theShopsMapScreenHandsItsMapToItsList() {
        open("");
        show(new AgencesFragmentV7()); // the shops, loaded
        AgencesFragment shops = new AgencesFragment();
        show(shops);
        shops.onMapReady(null); // as the map calls back; there is no map here, without Play services
        settle();
        assertEquals("Par ville", ((TextView) view(R.id.villeTextView)).getText().toString());
    }

    /** The nearby shops opened before the GPS has a fix: the loading shows while they wait for one. */
    @Test
    public void theNearbyShopsShowTheLoadingWhileWaitingForAFix() {
        open("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        show(new AgencesFragmentV7());
        view(R.id.tv_agences_apropximite).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the nearby screen opens; no time passes
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_loading).getVisibility());
        settle(); // the wait ends
        assertEquals(View.GONE, activity.findViewById(R.id.menu_loading).getVisibility());
    }
}
