package com.orange.meditel.mediteletmoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.ScratchCardFragment;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargeSimpleRecapFragment;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargeSimpleResultFragment;
import com.orange.meditel.mediteletmoi.fragments.wallet.WalletFragment;
import com.orange.meditel.mediteletmoi.fragments.yo.YoRecapFragment;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.recharge.recapcard.Strings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The money jobs, each opened as the dashboard opens it (its action, through MenuActivity), with
 * the line 0611111111 connected to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MoneyJobsTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    private static final String LINE = "0611111111";
    private Backend backend;
    private MenuActivity activity;

    @Before
    public void connect() {
        backend = Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit()
                .putString("Client_Meditel_UDID", backend.openSession(LINE))
                .putString("Client_Meditel_Num_v6", LINE).commit();
    }

    private void open(String action) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("com.orange.meditel.mediteletmoi://" + action));
        activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and so the network answers) until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not met; screen shows " + shown(), condition.getAsBoolean());
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The texts of the visible views of the window and of the latest dialog. */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private boolean shows(String text) {
        for (String s : shown()) if (s.contains(text)) return true;
        return false;
    }

    private double balance() {
        return line().get("balance").getAsDouble();
    }

    /**
     * Bills: the unpaid bills are listed; selecting them all totals their amounts on the pay button; paying
     * opens the bank's page with a JWT, signed with the app's key, holding the line's token.
     */
    @Test
    public void billsAreListedTotalledAndPaidByCard() {
        open("mes_facture");
        waitFor(() -> activity.findViewById(R.id.mesFacturesRL) != null);
        activity.findViewById(R.id.mesFacturesRL).performClick();
        waitFor(() -> shows("F2026-11-0001"));
        assertTrue(shows("F2026-10-0001"));
        activity.findViewById(R.id.facture_mobile_checkBox_all).performClick();
        assertTrue(((TextView) activity.findViewById(R.id.continuer)).getText().toString().contains("448.50"));
        activity.findViewById(R.id.continuer).performClick();
        ((EditText) activity.findViewById(R.id.emaileditText)).setText("client@example.com");
        activity.findViewById(R.id.payerButton).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Uri url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("/monapp/v7.8/backend/web/bank.php", url.getPath());
        Claims claims = Jwts.parser().setSigningKey("JWT_SECRET_PLACEHOLDER").parseClaimsJws(url.getQueryParameter("jwt")).getBody();
        assertEquals(RuntimeEnvironment.getApplication().getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE)
                .getString("Client_Meditel_UDID", null), claims.get("token"));
    }

    /** Bills of another line: its number and payment code list that line's bills; a wrong code is refused. */
    @Test
    public void otherLineBillsWithItsPaymentCode() {
        assertTrue(otherLineBills("8765").contains("F2026-11-0002"));
    }

    @Test
    public void otherLineBillsRefuseAWrongCode() {
        assertTrue(otherLineBills("0000").contains("code de paiement incorrect"));
    }

    /** Bills of another line: back from the typed code, before their answer, leaves them; the answer comes to nothing. */
    @Test
    public void otherLineBillsLeftBeforeTheirAnswer() throws Exception {
        open("mes_facture");
        waitFor(() -> activity.findViewById(R.id.autresFacturesRL) != null);
        activity.findViewById(R.id.autresFacturesRL).performClick();
        waitFor(() -> activity.findViewById(R.id.btnLogin) != null);
        java.util.concurrent.CountDownLatch answer = AppDriver.holdAnswers("facture/consult");
        ((EditText) activity.findViewById(R.id.txtNumTel)).setText("0522222222");
        activity.findViewById(R.id.txtCodefidelio).requestFocus(); // as the finger typing in it
        ((EditText) activity.findViewById(R.id.txtCodefidelio)).setText("8765");
        activity.findViewById(R.id.btnLogin).performClick();
        back();
        waitFor(() -> current() instanceof com.orange.meditel.mediteletmoi.fragments.MonCompteFragment);
        answer.countDown();
        AppDriver.finish();
    }

    /** Bills: back from the e-mail step returns to the bill list, not to the two choices. */
    @Test
    public void backFromTheEmailStepReturnsToTheBills() {
        open("mes_facture");
        waitFor(() -> activity.findViewById(R.id.mesFacturesRL) != null);
        activity.findViewById(R.id.mesFacturesRL).performClick();
        waitFor(() -> shows("F2026-11-0001"));
        activity.findViewById(R.id.facture_mobile_checkBox_all).performClick();
        activity.findViewById(R.id.continuer).performClick();
        waitFor(() -> activity.findViewById(R.id.emaileditText).isShown());
        back();
        waitFor(() -> shows("F2026-11-0001"));
        assertFalse(activity.findViewById(R.id.emaileditText).isShown());
    }

    /** Bills: after a look at the other bills, back from the line's own bills returns to the two choices. */
    @Test
    public void backFromOwnBillsAfterOtherBillsReturnsToTheChoices() {
        open("mes_facture");
        waitFor(() -> activity.findViewById(R.id.autresFacturesRL) != null);
        activity.findViewById(R.id.autresFacturesRL).performClick();
        waitFor(() -> activity.findViewById(R.id.btnLogin) != null);
        back();
        waitFor(() -> activity.findViewById(R.id.mesFacturesRL).isShown());
        activity.findViewById(R.id.mesFacturesRL).performClick();
        waitFor(() -> shows("F2026-11-0001"));
        back();
        waitFor(() -> activity.findViewById(R.id.mesFacturesRL).isShown());
    }

    /** The back key, down and up, as the device sends it to the window. */
    private void back() {
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String otherLineBills(String code) {
        open("mes_facture");
        waitFor(() -> activity.findViewById(R.id.autresFacturesRL) != null);
        activity.findViewById(R.id.autresFacturesRL).performClick();
        waitFor(() -> activity.findViewById(R.id.btnLogin) != null);
        ((EditText) activity.findViewById(R.id.txtNumTel)).setText("0522222222");
        ((EditText) activity.findViewById(R.id.txtCodefidelio)).setText(code);
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shows("F2026-11-0002") || shows("incorrect"));
        return shown().toString();
    }

    /**
     * Recharge: the latest recharges are shown; "for another number" opens the catalogue of recharges; the recap of a
     * chosen amount pays by bank card, on the bank's page, for that number.
     */
    @Test
    public void rechargeFromCatalogueByBankCard() {
        open("recharger");
        waitFor(() -> shows("Mes dernières recharges"));
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler_history_recharge_)).getAdapter().getItemCount() > 0);
        activity.findViewById(R.id.forOtherRL).performClick();
        ((EditText) activity.findViewById(R.id.numEditText)).setText("0644444444");
        activity.findViewById(R.id.continuer).performClick();
        waitFor(() -> shows("Choisissez votre recharge") && shows("Recharge Internet"));
        withText(activity.getWindow().getDecorView(), "10 DH").performClick();
        activity.findViewById(R.id.panier).performClick();
        waitFor(() -> current() instanceof RechargeSimpleRecapFragment && current().getView() != null);
        current().getView().findViewById(R.id.recap_pay_bank_card).performClick();
        waitFor(() -> activity.findViewById(R.id.emaileditText) != null && shows("Recharge Classique"));
        ((EditText) activity.findViewById(R.id.emaileditText)).setText("client@example.com");
        activity.findViewById(R.id.payerButton).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Uri url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("/monapp/v7.8/backend/web/bank.php", url.getPath());
        assertEquals("0644444444", url.getQueryParameter("msisdn"));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Scratch card: a valid code raises the balance by its amount; the same code again is refused. */
    @Test
    public void scratchCardRaisesBalanceOnce() {
        open("recharger");
        Gson gson = new Gson();
        Recharge recharge = gson.fromJson("{\"name\":\"Recharge Classique\",\"recharge_type\":\"0\",\"node_id\":11}", Recharge.class);
        Amount amount = gson.fromJson("{\"amount\":20,\"label\":\"20 DH\"}", Amount.class);
        double before = balance();
        for (int attempt = 0; attempt < 2; attempt++) {
            activity.switchContent(ScratchCardFragment.newInstance(LINE, recharge, amount, "11",
                    RechargeSimpleRecapFragment.scratchCardStrings(activity, new Strings())));
            waitFor(() -> current() instanceof ScratchCardFragment && current().getView() != null);
            ((EditText) current().getView().findViewById(R.id.codeRechargeEditText)).setText("1111222233334444");
            current().getView().findViewById(R.id.envoyerBtn).performClick();
            if (attempt == 0) {
                waitFor(() -> shows("Recharger avec la carte"));
                ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
                waitFor(() -> current() instanceof RechargeSimpleResultFragment);
                assertEquals(before + 20, balance(), 0.001);
            } else {
                waitFor(() -> shows("déjà été utilisée"));
                assertEquals(before + 20, balance(), 0.001);
            }
        }
    }

    /** Scratch card: the user leaves while the card is being checked; the late answer is dropped, and the app goes on. */
    @Test
    public void scratchCardAnswerAfterLeavingIsDropped() throws Exception {
        open("recharger");
        Gson gson = new Gson();
        Recharge recharge = gson.fromJson("{\"name\":\"Recharge Classique\",\"recharge_type\":\"0\",\"node_id\":11}", Recharge.class);
        Amount amount = gson.fromJson("{\"amount\":20,\"label\":\"20 DH\"}", Amount.class);
        // a slow network: the check is answered only once the user has left the screen
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        Backend.Handler verify = backend.routeOf("recharge/sc/verify");
        backend.route("recharge/sc/verify", request -> {
            asked.set(true);
            left.await();
            return verify.handle(request);
        });
        activity.switchContent(ScratchCardFragment.newInstance(LINE, recharge, amount, "11",
                RechargeSimpleRecapFragment.scratchCardStrings(activity, new Strings())));
        waitFor(() -> current() instanceof ScratchCardFragment && current().getView() != null);
        Fragment card = current();
        ((EditText) card.getView().findViewById(R.id.codeRechargeEditText)).setText("1111222233334444");
        card.getView().findViewById(R.id.envoyerBtn).performClick();
        waitFor(asked::get);
        card.getView().findViewById(R.id.menuImageViewback).performClick();
        waitFor(() -> card.getActivity() == null);
        left.countDown();
        AppDriver.finish();
        assertFalse(current() instanceof ScratchCardFragment);
    }

    /** Promotions: only the occasional promotions are listed, and their rows show. */
    @Test
    public void promotionsListsOccasionalOnes() {
        open("promotions_en_cours");
        waitFor(() -> shows("Recharge *3"));
        ListView promotions = activity.findViewById(R.id.mListView);
        assertEquals(1, promotions.getAdapter().getCount());
        assertEquals("Recharge *3", ((JSONObject) promotions.getAdapter().getItem(0)).optString("nom"));
    }

    /**
     * Yo: the dashboard offers the Yo amounts; its recap puts the chosen amount in the default gauge (calls); paid by
     * scratch card, the line gets that split (1000 s of calls at 0.02 DH), not credit, and the balance screen lists the calls.
     */
    @Test
    public void yoPaidByScratchCardGivesItsSplit() {
        open("recharge_yo");
        waitFor(() -> shows("Yo 20"));
        activity.findViewById(R.id.btn_yo_dashboard_go_recap).performClick();
        waitFor(() -> current() instanceof YoRecapFragment && shows("Payer par carte de recharge"));
        assertTrue(shows("Appels : 16min 40s"));
        assertTrue(shows("20 DH"));
        double before = balance();
        activity.findViewById(R.id.yo_recap_pay).performClick();
        payByScratchCard("2222333344445555", "Recharger avec la carte");
        waitFor(() -> shows("Votre recharge Yo 20 de 20 DH a été effectuée."));
        assertEquals(before, balance(), 0.001);
        assertEquals(1000, line().get("voice_seconds").getAsLong());
        open("mon_solde");
        waitFor(() -> shows("Appels : 16min 40s"));
    }

    /** A pass of the offer part paid by scratch card: the card pays its price, and the pass is then listed as active. */
    @Test
    public void passPaidByScratchCardIsActive() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        open("mes_pass");
        waitFor(() -> activity.findViewById(R.id.expandable_list_view) != null && shows("Pass internet"));
        ((ExpandableListView) activity.findViewById(R.id.expandable_list_view)).expandGroup(1);
        waitFor(() -> shows("Pass Internet 1 Go"));
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        waitFor(() -> shows("Carte de recharge"));
        withText(activity.getWindow().getDecorView(), "Carte de recharge").performClick();
        activity.findViewById(R.id.mode_paiement_confirmation).performClick();
        double before = balance();
        payByScratchCard("1111222233334444", "Payer le pass avec la carte");
        waitFor(() -> shows("Votre Pass Internet 1 Go a été activé."));
        assertEquals(before, balance(), 0.001);
        open("mes_pass");
        waitFor(() -> activity.findViewById(R.id.list_view_pass_activated) != null && shows("Pass Internet 1 Go"));
    }

    /** On the scratch card screen: types the code, sends it and confirms the payment in the dialog. */
    private void payByScratchCard(String code, String confirmation) {
        waitFor(() -> current() instanceof ScratchCardFragment && current().getView() != null);
        ((EditText) current().getView().findViewById(R.id.codeRechargeEditText)).setText(code);
        current().getView().findViewById(R.id.envoyerBtn).performClick();
        waitFor(() -> shows(confirmation));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTextView).performClick();
    }

    private com.google.gson.JsonObject line() {
        return backend.data("accounts").getAsJsonObject("lines").getAsJsonObject(LINE);
    }

    /**
     * Wallet: balance and history, then a transfer (number, amount, recap, result) moves the amount between the wallets;
     * the result's button returns to the wallet.
     */
    @Test
    public void walletTransferMovesTheAmount() {
        open("wallet");
        waitFor(() -> shows("120.0") && shows("Transfert reçu") && shows("Transférer"));
        assertFalse(shows("Aucune opération"));
        double before = wallet(LINE);
        activity.findViewById(R.id.action_item).performClick();
        waitFor(() -> activity.findViewById(R.id.contact_search) != null);
        ((EditText) activity.findViewById(R.id.contact_search)).setText("0644444444");
        activity.findViewById(R.id.suivant).performClick();
        waitFor(() -> activity.findViewById(R.id.montant) instanceof EditText && activity.findViewById(R.id.button_finish) != null);
        ((EditText) activity.findViewById(R.id.montant)).setText("30");
        activity.findViewById(R.id.button_finish).performClick();
        waitFor(() -> activity.findViewById(R.id.button_send) != null);
        activity.findViewById(R.id.button_send).performClick();
        waitFor(() -> activity.findViewById(R.id.operation_description) != null);
        assertEquals(before - 30, wallet(LINE), 0.001);
        assertEquals(30, wallet("0644444444"), 0.001);
        activity.findViewById(R.id.wallet_button).performClick();
        waitFor(() -> current() instanceof WalletFragment);
    }

    /** Wallet: an empty-history label of two words shows as it is, with the balance. */
    @Test
    public void walletShowsAShortEmptyHistoryLabel() {
        backend.data("money").getAsJsonObject("wallet_strings").addProperty("empty_history", "Aucune opération");
        open("wallet");
        waitFor(() -> shows("120.0"));
        assertEquals("Aucune opération", ((TextView) activity.findViewById(R.id.text_no_transaction)).getText().toString());
    }

    /** Wallet: the screen takes the back key only; a volume key passes on to the activity and the system. */
    @Test
    public void walletLeavesTheVolumeKeyToTheSystem() {
        open("wallet");
        waitFor(() -> shows("120.0"));
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        back();
        waitFor(() -> !(current() instanceof WalletFragment));
    }

    /** Wallet: an empty history, then a transfer received while the app is away: back in the app, the wallet lists it. */
    @Test
    public void walletListsATransferReceivedAfterAnEmptyHistory() {
        com.google.gson.JsonArray history = backend.data("money").getAsJsonObject("wallets").getAsJsonObject(LINE).getAsJsonArray("history");
        com.google.gson.JsonArray seeded = history.deepCopy();
        while (history.size() > 0) history.remove(0);
        org.robolectric.android.controller.ActivityController<MenuActivity> app = Robolectric.buildActivity(MenuActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("com.orange.meditel.mediteletmoi://wallet"))).setup();
        activity = app.get();
        waitFor(() -> shows("Aucune opération"));
        history.addAll(seeded);
        app.pause().stop().restart().start().resume();
        waitFor(() -> shows("Transfert reçu"));
        assertFalse(shows("Aucune opération"));
    }

    private double wallet(String line) {
        return backend.data("money").getAsJsonObject("wallets").getAsJsonObject(line).get("balance").getAsDouble();
    }

    /**
     * Data sharing: the history of shares, then sharing the minimum volume with a number adds it to the line's used internet volume;
     * the recap's banner says the share is done.
     */
    @Test
    public void dataSharingSharesAVolume() {
        open("mon_partage");
        android.webkit.WebView page = activity.findViewById(R.id.share_cellular_data_description);
        waitFor(() -> shadowOf(page).getWebViewClient() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, null); // the description is drawn: the start button and the history show
        waitFor(() -> shows("Sara") && shows("500 Mo"));
        long before = backend.data("accounts").getAsJsonObject("lines").getAsJsonObject(LINE).get("data_bytes").getAsLong();
        activity.findViewById(R.id.share_cellular_data_starting).performClick();
        waitFor(() -> activity.findViewById(R.id.SCFormNumberInput) != null && shows("100 Mo"));
        ((EditText) activity.findViewById(R.id.SCFormNumberInput)).setText("0644444444");
        activity.findViewById(R.id.SCFormBtnAdd).performClick();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.SCFormCountNumbersChosen)).getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.SCFormBtnConfirm).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shows("1 partage(s) effectué(s)"));
        assertTrue(shows("Votre partage de données a été effectué."));
        assertEquals(before + 104857600L, backend.data("accounts").getAsJsonObject("lines").getAsJsonObject(LINE).get("data_bytes").getAsLong());
    }

    /** Data sharing: a description answered with an error code shows its message, and the loader goes. */
    @Test
    public void dataSharingDescriptionRefused() {
        backend.route("share/description", request -> Backend.Reply.json(200, Backend.envelope(500, "Service indisponible", null)));
        open("mon_partage");
        waitFor(() -> shows("Service indisponible"));
        assertEquals(View.GONE, activity.findViewById(R.id.menu_loading).getVisibility());
    }

    /** Data sharing: a later history page that fails is asked again on the next scroll, and its shares show. */
    @Test
    @Config(qualifiers = "w411dp-h400dp") // a screen shorter than the list, so that it scrolls
    public void dataSharingHistoryPageAskedAgainAfterAFailure() {
        com.google.gson.JsonArray history = backend.data("money").getAsJsonObject("sharing").getAsJsonObject(LINE).getAsJsonArray("history");
        for (int i = 2; i <= 11; i++) history.add(new Gson().fromJson("{\"target_msisdn\": \"0644444444\", \"target_name\": \"Sara " + i + "\", \"date\": \"2026-11-30\", \"shared_volume_human\": \"100 Mo\"}", com.google.gson.JsonObject.class));
        open("mon_partage");
        android.webkit.WebView page = activity.findViewById(R.id.share_cellular_data_description);
        waitFor(() -> shadowOf(page).getWebViewClient() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        waitFor(() -> shows("Sara 10"));
        Backend.Handler pages = backend.routeOf("share/history");
        backend.route("share/history", request -> Backend.Reply.json(503, new com.google.gson.JsonObject()));
        androidx.core.widget.NestedScrollView scroll = activity.findViewById(R.id.scrollView_);
        scroll.scrollTo(0, 100000);
        waitFor(() -> shows(activity.getString(R.string.mes_avantages_msg_error)));
        ShadowDialog.getLatestDialog().dismiss();
        backend.route("share/history", pages);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> shows("Sara 11"));
        assertEquals(11, ((RecyclerView) activity.findViewById(R.id.share_cellular_data_history_list)).getAdapter().getItemCount());
    }
}
