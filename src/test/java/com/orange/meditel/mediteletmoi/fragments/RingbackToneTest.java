package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ringback tones: a category's tones side by side, its album, buying a tone in two taps, my album, then removing the service, which empties it. */
@RunWith(RobolectricTestRunner.class)
public class RingbackToneTest {

    @Test
    public void buyAToneThenRemoveItFromMyAlbum() {
        OfferLine.reset();
        OfferLine.open("rbt", 30);
        assertEquals(3, ((RecyclerView) OfferLine.view(R.id.list)).getChildCount());
        OfferLine.tap(R.id.category_view_all);
        View price = ((GridView) OfferLine.view(R.id.list)).getChildAt(0).findViewById(R.id.prix);
        price.performClick();
        OfferLine.settle();
        price.performClick();
        OfferLine.confirmDialog();
        assertEquals("La tonalité Soleil est maintenant votre tonalité d'attente.", OfferLine.dialogMessage());
        assertEquals("[\"101\"]", OfferLine.line().get("tones").toString());
        assertEquals(20, OfferLine.balance());

        OfferLine.open("rbt", 20);
        OfferLine.tap(R.id.monAlbum);
        View mine = ((GridView) OfferLine.view(R.id.list)).getChildAt(0);
        assertEquals("Soleil", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        OfferLine.tap(R.id.dasactiver_service);
        OfferLine.confirmDialog();
        assertEquals("Le service Ma tonalité a été désactivé.", OfferLine.dialogMessage());
        assertEquals(0, OfferLine.line().getAsJsonArray("tones").size());
        assertEquals("Votre album est vide.", ((TextView) OfferLine.view(R.id.msg_error)).getText().toString());
    }

    /** Back from a category before its tones come: their answer comes to nothing. */
    @Test
    public void leavingACategoryBeforeItsTones() throws Exception {
        OfferLine.reset();
        OfferLine.open("rbt", 30);
        CountDownLatch tones = AppDriver.holdAnswers("rbt/category");
        OfferLine.tap(R.id.category_view_all);
        back();
        OfferLine.settle();
        tones.countDown();
        AppDriver.finish();
    }

    /** Back while a tone is bought: the tone is bought, and the answer comes to nothing on the left screen. */
    @Test
    public void leavingACategoryWhileBuyingATone() throws Exception {
        OfferLine.reset();
        OfferLine.open("rbt", 30);
        OfferLine.tap(R.id.category_view_all);
        CountDownLatch bought = AppDriver.holdAnswers("rbt/buy");
        View price = ((GridView) OfferLine.view(R.id.list)).getChildAt(0).findViewById(R.id.prix);
        price.performClick();
        OfferLine.settle();
        price.performClick();
        OfferLine.confirmDialog();
        back();
        OfferLine.settle();
        bought.countDown();
        AppDriver.finish();
        assertEquals("[\"101\"]", OfferLine.line().get("tones").toString());
    }

    /** The back key, down and up, as the device sends it to the window. */
    private static void back() {
        View window = OfferLine.activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** An active Adhan keeps showing as active when its unsubscribe dialog is cancelled. */
    @Test
    public void cancellingAdhanRemovalKeepsItActive() {
        OfferLine.reset();
        OfferLine.line().addProperty("adhan", true);
        OfferLine.open("rbt", 30);
        TextView adhan = OfferLine.view(R.id.prix_adhan);
        assertEquals("Désactiver", adhan.getText().toString());
        OfferLine.tap(R.id.prix_adhan);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancelTextView).performClick();
        OfferLine.settle();
        assertEquals("Désactiver", adhan.getText().toString());
        assertEquals(true, OfferLine.line().get("adhan").getAsBoolean());
    }
}
