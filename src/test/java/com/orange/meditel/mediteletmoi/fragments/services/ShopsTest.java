/*
 * Robolectric test of the shop-finder screen: it lists cities first, and tapping a city shows that
 * city's districts in the same list view.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.agences.AgencesFragmentV7;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @Test
    public void theShopsAreListedByCityThenDistrict() {
        open("");
        show(new AgencesFragmentV7());
        ListView cities = view(R.id.mListView);
        assertEquals(2, cities.getAdapter().getCount());

        // Tapping the first city refills the screen, so the list is looked up again by the same id
        // before its districts are counted.
        cities.performItemClick(null, 0, 0);
        settle();
        ListView districts = view(R.id.mListView);
        assertEquals(2, districts.getAdapter().getCount());
    }
}
