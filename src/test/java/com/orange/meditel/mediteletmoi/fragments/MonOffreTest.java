/*
 * Drives the plan screens through OfferLine. The dashboard tile shows the current plan and number.
 * On the migration screen, of two other offers the first is selected, the terms are accepted and
 * activation is confirmed. With a balance of 10 the backend refuses and the plan is unchanged.
 * With 100, the same steps change the plan to Forfait 5h and leave 80.
 */
package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My offer: the dashboard tile shows the plan; changing it (steps 1 to 3) is paid from the balance. */
@RunWith(RobolectricTestRunner.class)
public class MonOffreTest {

    @Test
    public void showThePlanThenChangeItOnceTheBalanceCoversItsFee() {
        OfferLine.reset();
        // A null screen opens the dashboard instead of an offer screen; 10 is the balance.
        OfferLine.open(null, 10);
        OfferLine.tap(R.id.rl_dash_mon_offre);
        assertEquals("Mon offre\nForfait Libre 49", text(R.id.tv_mon_offre_title));
        assertEquals(OfferLine.MSISDN, text(R.id.tv_mon_offre_num));

        OfferLine.open("migration_plan_tarifaire", 10);
        RecyclerView offers = OfferLine.view(R.id.content_other_offers);
        // The migration list holds the two offers other than the current plan.
        assertEquals(2, offers.getAdapter().getItemCount());
        offers.getChildAt(0).findViewById(R.id.btn_select_offre).performClick();
        OfferLine.settle();
        OfferLine.tap(R.id.cgu_radiobutton);
        OfferLine.tap(R.id.btn_activer);
        OfferLine.confirmDialog();
        // The refusal comes back in a dialog here, unlike the cloud screen's sub-header.
        assertEquals(backend.OfferEndpoints.BALANCE_TOO_LOW, OfferLine.dialogMessage());
        assertEquals("Forfait Libre 49", OfferLine.account().get("tariff_plan").getAsString());

        // The screen stays on the confirmation step, so after the balance is raised only activate
        // and confirm are repeated.
        OfferLine.account().addProperty("balance", 100);
        OfferLine.tap(R.id.btn_activer);
        OfferLine.confirmDialog();
        assertEquals("Votre offre a été changée pour Forfait 5h.", text(R.id.description));
        assertEquals("Forfait 5h", OfferLine.account().get("tariff_plan").getAsString());
        // The fee is 20: 100 before the change, 80 after.
        assertEquals(80, OfferLine.balance());
    }

    private static String text(int id) {
        return ((TextView) OfferLine.view(id)).getText().toString();
    }
}
