/*
 * Robolectric tests of the emergency-help screens: "call me" requests, balance transfers, the
 * credit advance and the PUK code. Each test seeds the line or account in the backend, drives the
 * screen through the ServicesLine helpers and checks the stored counters and the header message.
 */
package com.orange.meditel.mediteletmoi.fragments.services;

import static com.orange.meditel.mediteletmoi.fragments.services.ServicesLine.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class EmergencyHelpTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void aCallMeRequestUsesOneOfTheLinesSms() {
        backend = Backend.start();
        // Three call-me SMS are seeded, so the counter text and the drop from 3 to 2 after one
        // request can both be checked.
        line().addProperty("call-me", 3);

        open("service_depannage");
        assertEquals("3 SMS restants", ((TextView) view(R.id.appelle_moi_nbr_sms)).getText().toString());
        ((EditText) view(R.id.appelle_moi_phone_number)).setText("0611223344");
        tap(R.id.appelle_moi_envoyer);

        assertEquals(2, line().get("call-me").getAsInt());
        assertEquals("Votre demande « Appelle-moi » a été envoyée au 0611223344", ((TextView) view(R.id.tv_sub_header)).getText().toString());
    }

    @Test
    public void aBalanceTransferIsRefusedAboveTheBalance() {
        backend = Backend.start();
        account().addProperty("balance", 10);
        open("service_depannage");
        transfer("30");
        assertEquals("Votre solde est insuffisant pour ce transfert", ((TextView) view(R.id.tv_sub_header)).getText().toString());

        // The screen is opened again for a second try. The refused transfer must have left the
        // balance at 10, so sending 4 leaves 6.
        open("service_depannage");
        transfer("4");
        assertEquals(6, account().get("balance").getAsInt());
    }

    /** The credit advance from the service's link; "Terminer" leaves it for the screen before (the dashboard). */
    @Test
    public void aCreditAdvanceEndsOnTheScreenBefore() {
        open("service_depannage");
        tap(R.id.avance_moi_recuperer);
        assertEquals("Une avance de 5 DH a été ajoutée à votre solde", ((TextView) view(R.id.tv_sub_header)).getText().toString());
        tap(R.id.btn_terminer);
        // The fragment in content_frame after "Terminer" is the one that was there before the
        // advance.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MonCompteFragment);
    }

    /**
     * Fills the recipient number, puts the amount in the field whose id ends in "_code", then taps
     * send. tap() settles the looper afterwards.
     */
    private static void transfer(String amount) {
        ((EditText) view(R.id.transfere_moi_transfere_phone_number)).setText("0611223344");
        ((EditText) view(R.id.transfere_moi_transfere_code)).setText(amount);
        tap(R.id.transfere_moi_transfere_envoyer);
    }

    /** The PUK code, the second time through the "Gérer ma ligne" screen. */
    @Test
    public void thePukCodeComesOnlyWithTheLinesPassword() {
        // The "sim_bloque" link opens the PUK screen directly. A password other than the one
        // open() stored leaves the code empty.
        open("sim_bloque");
        ((EditText) view(R.id.password)).setText("wrong");
        tap(R.id.valider);
        assertEquals("", ((TextView) view(R.id.code_puk)).getText().toString());

        // Reaches the same screen a second way: item 0 of the "Gérer ma ligne" list.
        open("gerer_ligne"); // "Gérer ma ligne" lists the PUK screen first
        shadowOf((ListView) view(R.id.list)).performItemClick(0);
        settle();
        // The PUK is stored only now. The password typed next, "secret15", is the one open() put
        // on the account.
        account().addProperty("puk", "15151515");
        ((EditText) view(R.id.password)).setText("secret15");
        tap(R.id.valider);
        assertEquals("15151515", ((TextView) view(R.id.code_puk)).getText().toString());
    }
}
