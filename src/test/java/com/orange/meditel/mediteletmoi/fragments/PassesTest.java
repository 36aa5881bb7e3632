/*
 * Robolectric tests of the pass screens reached through the mes_pass link. Each test resets the
 * line through OfferLine, seeds its passes or balance in the Backend data, opens the screen and
 * clicks through it. It then checks both the text the screen shows and the JSON the Backend now
 * holds. The balance numbers tie the two together: Pass Appels 10 DH takes 10 from Mon solde, and
 * changing a preferred number takes 5.
 */
package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orange.meditel.mediteletmoi.R;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Passes: catalogue, payment choice and activation, then a bought pass's preferred number and its deactivation. */
@RunWith(RobolectricTestRunner.class)
public class PassesTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void buyAPassFromTheCatalogueOnceTheBalanceCoversIt() {
        // A new line has no passes, so the link lands on the catalogue.
        OfferLine.reset();
        OfferLine.open("mes_pass", 5);
        ExpandableListView catalogue = OfferLine.view(R.id.expandable_list_view);
        // Group 0's cards exist only once it is expanded and settled. Child 0 of recyclerView is
        // the card whose activation message names Pass Appels 10 DH.
        catalogue.expandGroup(0);
        OfferLine.settle();
        ((RecyclerView) OfferLine.view(R.id.recyclerView)).getChildAt(0).performClick();
        OfferLine.settle();

        // Row 0 of the payment list is Mon solde; its label is checked before its radio button is
        // chosen.
        View balanceRow = ((ViewGroup) OfferLine.view(R.id.rl_methodes_paiement)).getChildAt(0);
        assertEquals("Mon solde", ((TextView) balanceRow.findViewById(R.id.method_payment_name)).getText().toString());
        balanceRow.findViewById(R.id.method_payment_radio_button).performClick();
        OfferLine.tap(R.id.mode_paiement_confirmation);
        // A balance of 5 is below the pass's price of 10, so the dialog shows BALANCE_TOO_LOW and
        // passes stays empty.
        assertEquals(backend.OfferEndpoints.BALANCE_TOO_LOW, OfferLine.dialogMessage());
        assertEquals(0, OfferLine.line().getAsJsonObject("passes").size());

        // Raising the balance directly in the account data lets the same screen retry without
        // reopening. 20 − 10 leaves the 10 asserted below, and passes now maps PN_10 to an empty
        // number list.
        OfferLine.account().addProperty("balance", 20);
        OfferLine.tap(R.id.mode_paiement_confirmation);
        assertEquals("Votre pass Pass Appels 10 DH a été activé.", ((TextView) OfferLine.view(R.id.tv_sub_header)).getText().toString());
        assertEquals("{\"PN_10\":[]}", OfferLine.line().get("passes").toString());
        assertEquals(10, OfferLine.balance());
    }

    /** A line with no pass goes straight to the catalogue; "Terminer" after the activation goes back to the dashboard. */
    @Test
    public void finishingAnActivationReturnsToTheDashboard() {
        OfferLine.reset();
        // With 20, Mon solde covers the pass at the first confirm.
        OfferLine.open("mes_pass", 20);
        ((ExpandableListView) OfferLine.view(R.id.expandable_list_view)).expandGroup(0);
        OfferLine.settle();
        ((RecyclerView) OfferLine.view(R.id.recyclerView)).getChildAt(0).performClick();
        OfferLine.settle();
        ((ViewGroup) OfferLine.view(R.id.rl_methodes_paiement)).getChildAt(0).findViewById(R.id.method_payment_radio_button).performClick();
        OfferLine.tap(R.id.mode_paiement_confirmation);
        assertEquals("Votre pass Pass Appels 10 DH a été activé.", ((TextView) OfferLine.view(R.id.tv_sub_header)).getText().toString());

        // Terminer on the result screen must put MonCompteFragment back in content_frame.
        OfferLine.tap(R.id.btn_terminer);
        assertEquals(MonCompteFragment.class, OfferLine.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
    }

    /** "Report sur facture" puts the pass's price on a new unpaid bill, "Mon wallet" takes it from the wallet: neither from the balance. */
    @Test
    public void payAPassOnTheBillThenFromTheWallet() {
        OfferLine.reset();
        // The bill and wallet checks after the loop read this reference once both purchases are
        // done.
        JsonObject money = OfferLine.backend.data("money");
        // the payment ways of offer.json: Mon solde, Mon wallet, Report sur facture, Carte bancaire
        for (int row = 2; row > 0; row--) {
            // Emptying passes before each round lets the same pass be bought again. Row 2, Report
            // sur facture, runs first, then row 1, Mon wallet.
            OfferLine.line().add("passes", new JsonObject());
            // A balance of 5 cannot cover 10, so a successful activation shows that the payment
            // came from the chosen way and not from the balance.
            OfferLine.open("mes_pass", 5);
            ((ExpandableListView) OfferLine.view(R.id.expandable_list_view)).expandGroup(0);
            OfferLine.settle();
            ((RecyclerView) OfferLine.view(R.id.recyclerView)).getChildAt(0).performClick();
            OfferLine.settle();
            ((ViewGroup) OfferLine.view(R.id.rl_methodes_paiement)).getChildAt(row).findViewById(R.id.method_payment_radio_button).performClick();
            OfferLine.tap(R.id.mode_paiement_confirmation);
            assertEquals("Votre pass Pass Appels 10 DH a été activé.", ((TextView) OfferLine.view(R.id.tv_sub_header)).getText().toString());
        }
        // The number's first unpaid bill must carry the pass's 10.00. The wallet must read 110
        // after paying, and the balance stays at the 5 that open set.
        JsonObject bill = money.getAsJsonObject("bills").getAsJsonObject(OfferLine.MSISDN).getAsJsonArray("facturesImpayees").get(0).getAsJsonObject();
        assertEquals("10.00", bill.get("montantFacture").getAsString());
        // 110 is the wallet's value after the Mon wallet round; no other step in this test touches
        // the wallet.
        assertEquals(110, money.getAsJsonObject("wallets").getAsJsonObject(OfferLine.MSISDN).get("balance").getAsInt());
        assertEquals(5, OfferLine.balance());
    }

    @Test
    public void changeAPreferredNumberThenDeactivateThePass() {
        // Seeds a PN_NUM pass whose only preferred number is the line's own, so the list of active
        // passes shows it as item 0.
        OfferLine.reset();
        JsonArray numbers = new JsonArray();
        numbers.add("0611111111");
        OfferLine.line().getAsJsonObject("passes").add("PN_NUM", numbers);

        OfferLine.open("mes_pass", 20);
        // performItemClick fires the list's item click as a user's tap would, and opens the pass's
        // detail.
        shadowOf((ListView) OfferLine.view(R.id.list_view_pass_activated)).performItemClick(0);
        OfferLine.settle();
        ((ViewGroup) OfferLine.view(R.id.linear_listview)).getChildAt(0).performClick();
        OfferLine.settle();
        ((EditText) OfferLine.view(R.id.numEditText)).setText("0622222222");
        OfferLine.tap(R.id.tv_pass_detail_modifier);
        // The confirmation names both the old number and the new one.
        assertEquals("Le numéro 0611111111 a été remplacé par 0622222222.", ((TextView) OfferLine.view(R.id.tv_sub_header)).getText().toString());
        assertEquals("[\"0622222222\"]", OfferLine.line().getAsJsonObject("passes").get("PN_NUM").toString());
        // 20 before and 15 after: the number change costs 5.
        assertEquals(15, OfferLine.balance());

        // Reopening with 15 keeps the balance where the change left it, since open always writes
        // the balance.
        OfferLine.open("mes_pass", 15);
        shadowOf((ListView) OfferLine.view(R.id.list_view_pass_activated)).performItemClick(0);
        OfferLine.settle();
        // Deactivation asks first; confirmDialog presses confirm and settles before the checks.
        OfferLine.tap(R.id.tv_pass_detail_desactiver);
        OfferLine.confirmDialog();
        assertEquals("Votre pass Pass Numéros préférés a été désactivé.", ((TextView) OfferLine.view(R.id.tv_sub_header)).getText().toString());
        // Deactivation removes the pass key itself, not only its numbers.
        assertEquals(0, OfferLine.line().getAsJsonObject("passes").size());
    }
}
