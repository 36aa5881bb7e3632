package com.orange.meditel.mediteletmoi.fragments.inscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.dialogs.VerifyEmailDialog;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.ConfigurationFragment;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.credentials.modify.ModifyPasswordStep1;
import com.orange.meditel.mediteletmoi.fragments.credentials.modify.ModifyPasswordStep2;
import com.orange.meditel.mediteletmoi.fragments.credentials.modify.ModifyPasswordStep3;
import com.orange.meditel.mediteletmoi.fragments.credentials.verify.VerifyEmailStep1;
import com.orange.meditel.mediteletmoi.fragments.credentials.verify.VerifyEmailStep2;
import com.orange.meditel.mediteletmoi.fragments.inscription.addline.AddNewLineStep1Fragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.addline.AddNewLineStep2Fragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.addline.AddNewLineStep3Fragment;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenEmailStep1;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenEmailStep2;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenPasswordStep1;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenPasswordStep2;
import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenPasswordStep3;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account jobs, from the login screen, the menu and the settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.launch(MenuActivity.class, new Intent());
        app.until(() -> app.content() instanceof ConnexionFragment);
    }

    /** Type of line, number and password, a wrong code typed, then the SMS's code read by the app, then a login with the new password. */
    @Test
    public void registersALineThenLogsInWithIt() throws Exception {
        signUp("0655000001", "motdepasse", "motdepasse");
        app.until(() -> app.content() instanceof InscriptionStep2Fragment);
        app.settle(); // no SMS retriever here: its dialog asks to type the code
        AppDriver.dialog().dismiss();
        type(R.id.code, "000000");
        tap(R.id.valider);
        app.until(() -> AppDriver.dialog().isShowing());
        assertEquals("Le code saisi est incorrect.", message());
        AppDriver.dialog().dismiss();
        app.until(() -> app.content() instanceof InscriptionStep3Fragment);
        logIn("0655000001", "motdepasse");
    }

    /** Registration over mobile data: "3G/4G" has the operator's gateway detect the SIM's line, which the next step takes. */
    @Test
    public void signUpDetectsTheDataLineOverMobileData() throws Exception {
        tap(R.id.inscription);
        app.until(() -> app.content() instanceof InscriptionTypeLigneFragment);
        tap(R.id.internet_layout);
        tap(R.id.radio_3g_4g);
        app.until(() -> app.content() instanceof InscriptionStep1Fragment);
        assertEquals("0700000001", ((TextView) app.view(R.id.phone_number)).getText().toString());
    }

    /** Sign-up refuses passwords that differ (on the phone) and a number that already has an account (server). */
    @Test
    public void signUpRefusesMismatchedPasswordsAndATakenNumber() throws Exception {
        signUp("0611111111", "motdepasse", "autre");
        assertEquals("Les deux mots de passe ne sont pas identiques.", message());
        AppDriver.dialog().dismiss();
        type(R.id.password_confirm, "motdepasse");
        tap(R.id.valider);
        app.until(() -> AppDriver.dialog().isShowing());
        assertEquals("Ce numéro est déjà associé à un compte.", message());
    }

    /** Automatic registration: a line with no account logs in (455), gets an e-mail and a password, then logs in with them. */
    @Test
    public void lineWithNoAccountRegistersAtLogin() throws Exception {
        com.google.gson.JsonObject lines = backend.Backend.start().data("accounts").getAsJsonObject("lines");
        lines.add("0677000001", lines.get("0644444444").deepCopy());
        type(R.id.identifiant, "0677000001");
        type(R.id.password, "peu importe");
        tap(R.id.connexion);
        app.until(() -> app.content() instanceof InscriptionAutomatiqueStep1Fragment);
        type(R.id.email, "nouveau@example.ma");
        type(R.id.password, "auto1234");
        type(R.id.password_confirm, "auto1234");
        tap(R.id.valider);
        app.until(() -> app.content() instanceof InscriptionAutomatiqueStep2Fragment);
        logIn("nouveau@example.ma", "auto1234");
    }

    /** Automatic registration left by back before its answer: a number given an account meanwhile (409) still shows its dialog. */
    @Test
    public void automaticRegistrationLeftBeforeItsAnswer() throws Exception {
        com.google.gson.JsonObject accounts = backend.Backend.start().data("accounts");
        accounts.getAsJsonObject("lines").add("0677000002", accounts.getAsJsonObject("lines").get("0644444444").deepCopy());
        type(R.id.identifiant, "0677000002");
        type(R.id.password, "peu importe");
        tap(R.id.connexion);
        app.until(() -> app.content() instanceof InscriptionAutomatiqueStep1Fragment);
        accounts.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("lines").add("0677000002");
        type(R.id.email, "nouveau@example.ma");
        type(R.id.password, "auto1234");
        type(R.id.password_confirm, "auto1234");
        tap(R.id.valider);
        app.current.onBackPressed();
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        assertEquals("Ce numéro est déjà associé à un compte.", message());
    }

    /** A second line added from the menu, with the code of its SMS, joins the account's line list. */
    @Test
    public void addsASecondLineThatJoinsTheLineList() throws Exception {
        logIn("0611111111", "secret1");
        InscriptionTypeLigneFragment typeOfLine = new InscriptionTypeLigneFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean("isFromInscription", false);
        typeOfLine.setArguments(args);
        ((MenuActivity) app.current).switchContentMenu(typeOfLine, "inscriptiontypeline"); // as the menu's "add a line"
        app.until(() -> app.content() instanceof InscriptionTypeLigneFragment);
        tap(R.id.mobile_layout);
        app.until(() -> app.content() instanceof AddNewLineStep1Fragment);
        type(R.id.phone, "0655000002");
        tap(R.id.valider);
        app.until(() -> app.content() instanceof AddNewLineStep2Fragment);
        app.until(() -> app.content() instanceof AddNewLineStep3Fragment);
        assertTrue(ClientMeditel.sharedInstance().getmListNumbers().contains("0655000002"));
    }

    /** A line added over mobile data: "3G/4G" from the menu's "add a line" adds the line the gateway detects to the account. */
    @Test
    public void addsTheDataLineDetectedOverMobileData() throws Exception {
        logIn("0611111111", "secret1");
        InscriptionTypeLigneFragment typeOfLine = new InscriptionTypeLigneFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putBoolean("isFromInscription", false);
        typeOfLine.setArguments(args);
        ((MenuActivity) app.current).switchContentMenu(typeOfLine, "inscriptiontypeline"); // as the menu's "add a line"
        app.until(() -> app.content() instanceof InscriptionTypeLigneFragment);
        tap(R.id.internet_layout);
        tap(R.id.radio_3g_4g);
        app.until(() -> ClientMeditel.sharedInstance().getmListNumbers().contains("0700000001"));
        app.until(() -> app.content() instanceof MonCompteFragment);
    }

    /** The password changed from the settings (steps 1-3) logs in. */
    @Test
    public void changesThePasswordFromTheSettings() throws Exception {
        logIn("0522222222", "secret1");
        ((MenuActivity) app.current).switchContentMenu(new ConfigurationFragment(), "configuration");
        app.until(() -> app.content() instanceof ConfigurationFragment);
        tap(R.id.btnEditPassword);
        app.until(() -> app.content() instanceof ModifyPasswordStep1);
        type(R.id.password, "change12");
        type(R.id.password_confirm, "change12");
        tap(R.id.valider);
        app.until(() -> app.content() instanceof ModifyPasswordStep2);
        app.until(() -> app.content() instanceof ModifyPasswordStep3);
        logIn("0611111111", "change12");
    }

    /** The e-mail verified from VerifyEmailDialog (steps 1-2), with the mail's code, becomes the account's; the next login has it verified. */
    @Test
    public void verifiesTheEmailAddress() throws Exception {
        logIn("0644444444", "secret2");
        new VerifyEmailDialog(app.current, R.style.FullHeightDialog, "Vérifiez votre adresse e-mail").show();
        AppDriver.dialog().findViewById(R.id.valider).performClick();
        app.until(() -> app.content() instanceof VerifyEmailStep1);
        type(R.id.email, "sara.b@example.ma");
        tap(R.id.valider);
        app.until(() -> app.content() instanceof VerifyEmailStep2);
        type(R.id.code, backend.AccountEndpoints.lastMail(backend.Backend.start()).replaceAll("\\D+", "")); // the code of the mail
        tap(R.id.valider);
        app.until(() -> "sara.b@example.ma".equals(ClientMeditel.sharedInstance().getmEmail()));
        logIn("0644444444", "secret2"); // the login screen over the dashboard the check returned to
        assertEquals("email_valid", ClientMeditel.sharedInstance().getmStatusEmail()); // no check popup
    }

    /** The forgotten password (steps 1-3): the new password logs in, the old one no longer does. */
    @Test
    public void forgottenPasswordReplacesTheOldOne() throws Exception {
        tap(R.id.forget_password);
        app.until(() -> app.content() instanceof ForgottenPasswordStep1);
        type(R.id.phone, "0644444444");
        tap(R.id.valider);
        app.until(() -> app.content() instanceof ForgottenPasswordStep2);
        app.until(() -> app.content() instanceof ForgottenPasswordStep3);
        type(R.id.password, "nouveau1");
        type(R.id.password_confirm, "nouveau1");
        tap(R.id.valider);
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        AppDriver.dialog().dismiss();
        app.until(() -> app.content() instanceof MonCompteFragment); // logged in with the new password
        AppDriver.finish(); // the dashboard's answers, before the login screen replaces it
        ((MenuActivity) app.current).showConnexion();
        app.until(() -> app.content() instanceof ConnexionFragment);
        type(R.id.identifiant, "0644444444");
        type(R.id.password, "secret2");
        tap(R.id.connexion);
        app.until(() -> AppDriver.dialog().isShowing() && AppDriver.dialog().findViewById(R.id.textView2) != null);
        assertEquals("Identifiant ou mot de passe incorrect", message());
        AppDriver.dialog().dismiss();
        logIn("0644444444", "nouveau1");
    }

    /** The forgotten password left by back before its request fails: the failure shows over the login screen. */
    @Test
    public void forgottenPasswordLeftBeforeItsRequestFails() throws Exception {
        backend.Backend.start().route("account/password/change-request", request -> backend.Backend.Reply.json(503, new com.google.gson.JsonObject()));
        java.util.concurrent.CountDownLatch left = AppDriver.holdAnswers("account/password/change-request");
        tap(R.id.forget_password);
        app.until(() -> app.content() instanceof ForgottenPasswordStep1);
        type(R.id.phone, "0644444444");
        tap(R.id.valider);
        app.current.onBackPressed();
        app.until(() -> app.content() instanceof ConnexionFragment);
        left.countDown();
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing() && AppDriver.dialog().findViewById(R.id.textView2) != null);
        assertEquals(app.current.getString(R.string.mes_avantages_msg_error), message());
    }

    /** The forgotten e-mail (steps 1-2) is sent by SMS to the number. */
    @Test
    public void forgottenEmailIsSentBySms() throws Exception {
        tap(R.id.forget_email);
        app.until(() -> app.content() instanceof ForgottenEmailStep1);
        type(R.id.phone_number, "0611111111");
        tap(R.id.valider);
        app.until(() -> app.content() instanceof ForgottenEmailStep2);
        app.until(() -> lastSms() != null);
        assertEquals("0612345678", lastSms().getOriginatingAddress());
        assertEquals("Votre adresse e-mail : amine@example.ma", lastSms().getMessageBody());
    }

    /** From the login screen, a mobile line's sign-up form (step 1) filled in and sent. */
    private void signUp(String msisdn, String password, String confirm) throws Exception {
        tap(R.id.inscription);
        app.until(() -> app.content() instanceof InscriptionTypeLigneFragment);
        tap(R.id.mobile_layout);
        app.until(() -> app.content() instanceof InscriptionStep1Fragment);
        type(R.id.phone_number, msisdn);
        type(R.id.password, password);
        type(R.id.password_confirm, confirm);
        tap(R.id.valider);
    }

    /** As a user: the screen shown has its answers before it is left, and the dashboard its own. */
    private void logIn(String login, String password) throws Exception {
        AppDriver.finish();
        ((MenuActivity) app.current).showConnexion();
        app.until(() -> app.content() instanceof ConnexionFragment);
        type(R.id.identifiant, login);
        type(R.id.password, password);
        tap(R.id.connexion);
        app.until(() -> app.content() instanceof MonCompteFragment);
        AppDriver.finish();
    }

    private static String message() {
        return ((TextView) AppDriver.dialog().findViewById(R.id.textView2)).getText().toString();
    }

    /** The last SMS that reached the phone (SMS_RECEIVED), or null. */
    private static SmsMessage lastSms() {
        SmsMessage last = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.provider.Telephony.SMS_RECEIVED".equals(sent.getAction())) {
                last = SmsMessage.createFromPdu((byte[]) ((Object[]) sent.getExtras().get("pdus"))[0]);
            }
        }
        return last;
    }

    private void type(int id, String text) {
        ((TextView) app.view(id)).setText(text);
    }

    private void tap(int id) {
        app.view(id).performClick();
    }
}
