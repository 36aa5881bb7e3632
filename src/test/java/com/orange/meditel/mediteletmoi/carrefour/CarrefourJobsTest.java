package com.orange.meditel.mediteletmoi.carrefour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.carrefour.activities.CarrefourActivity;
import com.orange.meditel.mediteletmoi.carrefour.activities.CguActivity;
import com.orange.meditel.mediteletmoi.carrefour.activities.QrCropperActivity;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.ConfirmationFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.DashboardFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.FormFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.HelpFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.carf.IntroFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.qr.BillCodeFragment;
import com.orange.meditel.mediteletmoi.carrefour.fragments.qr.ScannerFragment;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The Carrefour jobs, from the dashboard's offre_carrefour action, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)

public class CarrefourJobsTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    private AppDriver app;
    private CarrefourActivity carrefour;

    /** Intro, terms, the sign-up form's three pages, then the dashboard with its carousel and empty history. */
    @Test
    public void joinsTheProgramThroughIntroTermsAndForm() throws Exception {
        open("0611111111");
        app.until(() -> screen() instanceof IntroFragment);
        tap(R.id.button_exit);
        app.until(() -> screen() instanceof FormFragment);
        ViewPager pages = carrefour.findViewById(R.id.viewpager);
        answer(pages, 0, "Homme");
        answer(pages, 1, "Célibataire");
        answer(pages, 2, "18-25");
        pages.getChildAt(2).findViewById(R.id.tv_cgu_read).performClick();
        app.until(() -> app.current instanceof CguActivity && app.current.findViewById(R.id.btn_accept_cgu).getVisibility() == View.VISIBLE);
        app.current.findViewById(R.id.btn_accept_cgu).performClick();
        returnResult();
        tap(R.id.button_exit);
        app.until(this::onDashboard);
        assertEquals("Scannez votre premier ticket de caisse !", text(R.id.tv_empty_history));
        assertEquals(1, ((ViewPager) carrefour.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** A ticket's QR code read from a photo gives its gain, credited to the wallet; the same ticket a second time is refused. */
    @Test
    public void scannedTicketCountsOnce() throws Exception {
        member("0644444444");
        open("0644444444");
        for (String expected : new String[]{"Félicitations ! Vous avez gagné 15 DH.", "Ce ticket a déjà été utilisé."}) {
            app.until(this::onDashboard);
            scanPhoto(qrPhoto("400638133393"));
            app.until(() -> screen() instanceof ConfirmationFragment);
            assertEquals(expected, text(R.id.tv_carf_confirmation_msg));
            carrefour.onBackPressed();
            carrefour.onBackPressed();
        }
        assertEquals(15, backend.Backend.start().data("money").getAsJsonObject("wallets").getAsJsonObject("0644444444").get("balance").getAsInt());
    }

    /** A ticket left midway: back from the scanner while the ticket's photo is being sent; its answer no longer reaches the closed scanner. */
    @Test
    public void leavingTheScannerWhileATicketIsSent() throws Exception {
        member("0644444444");
        open("0644444444");
        app.until(this::onDashboard);
        // a slow network: the photo's ticket is answered only once the user has left the scanner
        java.util.concurrent.CountDownLatch left = AppDriver.holdAnswers("carrefour/scan");
        scanPhoto(qrPhoto("400638133393"));
        Fragment scanner = screen();
        carrefour.onBackPressed();
        app.until(() -> scanner.getView() == null);
        left.countDown();
        AppDriver.finish(); // the answer comes back: the ticket is counted
        assertEquals(15, backend.Backend.start().data("money").getAsJsonObject("wallets").getAsJsonObject("0644444444").get("balance").getAsInt());
        assertTrue(onDashboard());
    }

    /** A photo with no code leads to the damaged ticket screen, its help, then the code typed by hand (refused for another store). */
    @Test
    public void damagedTicketTypedByHand() throws Exception {
        member("0633333333");
        open("0633333333");
        app.until(this::onDashboard);
        typeTicketByHand();
        tap(R.id.tv_help);
        app.until(() -> screen() instanceof HelpFragment);
        carrefour.onBackPressed();
        app.until(() -> screen() instanceof BillCodeFragment);
        ((TextView) carrefour.findViewById(R.id.et_bill_code)).setText("400638133394");
        ((android.widget.Spinner) carrefour.findViewById(R.id.searchable_spinner)).setSelection(1); // not the ticket's store
        tap(R.id.btn_confirm_scan);
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        assertEquals("Ce ticket ne provient pas du magasin choisi.", ((TextView) AppDriver.dialog().findViewById(R.id.textView2)).getText().toString());
        AppDriver.dialog().dismiss();
        ((android.widget.Spinner) carrefour.findViewById(R.id.searchable_spinner)).setSelection(2);
        tap(R.id.btn_confirm_scan);
        app.until(() -> screen() instanceof ConfirmationFragment);
        assertEquals("Félicitations ! Vous avez gagné 10 DH.", text(R.id.tv_carf_confirmation_msg));
    }

    /** A ticket typed by hand, left while it is sent: its answer no longer reaches the closed screen. */
    @Test
    public void leavingTheTypedTicketWhileItIsSent() throws Exception {
        member("0633333333");
        open("0633333333");
        app.until(this::onDashboard);
        typeTicketByHand();
        // a slow network: the ticket is answered only once the user has left the screen
        java.util.concurrent.CountDownLatch left = AppDriver.holdAnswers("carrefour/degradedTicket");
        Fragment bill = screen();
        ((TextView) carrefour.findViewById(R.id.et_bill_code)).setText("400638133394");
        ((android.widget.Spinner) carrefour.findViewById(R.id.searchable_spinner)).setSelection(2);
        tap(R.id.btn_confirm_scan);
        carrefour.onBackPressed();
        app.until(() -> bill.getView() == null);
        left.countDown();
        AppDriver.finish();
        assertEquals(10, backend.Backend.start().data("money").getAsJsonObject("wallets").getAsJsonObject("0633333333").get("balance").getAsInt());
    }

    /** Opens the program as the dashboard's action does, for a line with a session. */
    private void open(String msisdn) throws Exception {
        app = AppDriver.launch(MenuActivity.class, new Intent());
        ClientMeditel.sharedInstance().setmUdid(backend.Backend.start().openSession(msisdn));
        Utils.manageActionInternExtern("offre_carrefour", (MenuActivity) app.current, new ArrayList<>());
        app.until(() -> app.current instanceof CarrefourActivity);
        carrefour = (CarrefourActivity) app.current;
    }

    private static void member(String msisdn) {
        com.google.gson.JsonObject member = new com.google.gson.JsonObject();
        member.add("history", new com.google.gson.JsonArray());
        backend.Backend.start().data("carrefour").getAsJsonObject("members").add(msisdn, member);
    }

    private void answer(ViewPager pages, int page, String choice) throws Exception {
        pages.setCurrentItem(page, false);
        app.settle();
        android.widget.RadioGroup group = pages.getChildAt(page).findViewById(R.id.radio_group_choices);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((TextView) group.getChildAt(i)).getText().toString().equals(choice)) group.getChildAt(i).performClick();
        }
    }

    /** From the dashboard: the scanner, then a photo picked from the gallery, read by the crop screen. */
    private void scanPhoto(Uri photo) throws Exception {
        tap(R.id.iv_start_scanner);
        app.until(() -> screen() instanceof ScannerFragment && AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        AppDriver.dialog().dismiss(); // no camera here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.button_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(carrefour).getNextStartedActivityForResult();
        shadowOf(carrefour).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        app.until(() -> app.current instanceof QrCropperActivity && (app.current.isFinishing() || AppDriver.dialog() != null && AppDriver.dialog().isShowing()));
        if (app.current.isFinishing()) returnResult();
    }

    /** From the dashboard: a photo with no code, then the damaged ticket screen with its stores. */
    private void typeTicketByHand() throws Exception {
        scanPhoto(qrPhoto(null));
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        ((android.app.AlertDialog) AppDriver.dialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        returnResult();
        app.until(() -> screen() instanceof BillCodeFragment && ((android.widget.Spinner) carrefour.findViewById(R.id.searchable_spinner)).getCount() == 3);
    }

    /** Hands the result of the activity on top back to the Carrefour activity. */
    private void returnResult() throws Exception {
        Activity top = app.current;
        app.until(top::isFinishing);
        ShadowActivity.IntentForResult request = shadowOf(carrefour).getNextStartedActivityForResult();
        shadowOf(carrefour).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        app.current = carrefour;
    }

    private static Uri qrPhoto(String content) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        if (content != null) {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) if (matrix.get(x, y)) bitmap.setPixel(x, y, 0xFF000000);
        }
        File file = File.createTempFile("ticket", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The dashboard, once its session check has answered and set it up. */
    private boolean onDashboard() {
        return screen() instanceof DashboardFragment && screen().getView() != null
                && screen().requireView().findViewById(R.id.iv_start_scanner).hasOnClickListeners();
    }

    private Fragment screen() {
        return ((FragmentActivity) carrefour).getSupportFragmentManager().findFragmentById(R.id.carrefour_main_frame);
    }

    private String text(int id) {
        return ((TextView) screen().requireView().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        screen().requireView().findViewById(id).performClick();
    }
}
