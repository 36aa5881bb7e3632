package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My offer: the other plans, then changing to one (steps 1 to 3), its fee paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class MonOffreTest {

    @Test
    public void changeThePlanOnceTheBalanceCoversItsFee() {
        OfferLine.reset();
        OfferLine.open("migration_plan_tarifaire", 10);
        RecyclerView offers = OfferLine.view(R.id.content_other_offers);
        assertEquals(2, offers.getAdapter().getItemCount());
        offers.getChildAt(0).findViewById(R.id.btn_select_offre).performClick();
        OfferLine.settle();
        OfferLine.tap(R.id.cgu_radiobutton);

        OfferLine.tap(R.id.btn_activer);
        OfferLine.confirmDialog();
        assertEquals(backend.OfferEndpoints.BALANCE_TOO_LOW, OfferLine.dialogMessage());
        assertEquals("FORFAIT_1H", OfferLine.line().get("plan").getAsString());

        OfferLine.account().addProperty("balance", 100);
        OfferLine.tap(R.id.btn_activer);
        OfferLine.confirmDialog();
        assertEquals("Votre offre a été changée pour Forfait 5h.", ((TextView) OfferLine.view(R.id.description)).getText().toString());
        assertEquals("FORFAIT_5H", OfferLine.line().get("plan").getAsString());
        assertEquals(80, OfferLine.balance());
    }
}
