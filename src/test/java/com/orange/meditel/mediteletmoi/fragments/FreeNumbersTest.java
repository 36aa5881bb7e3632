package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Free numbers: adding one (paid from the balance; "OK" once it is sent), then modifying it from the list, which is on screen with the add button. */
@RunWith(RobolectricTestRunner.class)
public class FreeNumbersTest {

    @Test
    public void addThenModifyAFreeNumber() {
        OfferLine.reset();
        OfferLine.open("mon_num_gratuit", 20);
        OfferLine.tap(R.id.ajouter);
        assertEquals(View.GONE, OfferLine.view(R.id.ok).getVisibility());
        ((EditText) OfferLine.view(R.id.edittextgetcontact)).setText("0611223344");
        OfferLine.tap(R.id.ajoutersolde);
        OfferLine.confirmDialog();
        assertEquals("[\"0611223344\"]", OfferLine.line().get("free_numbers").toString());
        assertEquals(15, OfferLine.balance());
        assertEquals(View.VISIBLE, OfferLine.view(R.id.ok).getVisibility());

        OfferLine.open("mon_num_gratuit", 15);
        TextView number = OfferLine.view(R.id.phoneTextView);
        assertEquals("0611223344", number.getText().toString());
        assertTrue(number.getGlobalVisibleRect(new Rect()) && OfferLine.view(R.id.ajouter).getGlobalVisibleRect(new Rect()));
        ((View) number.getParent()).performClick();
        OfferLine.settle();
        ((EditText) OfferLine.view(R.id.edittextgetcontact)).setText("0655667788");
        OfferLine.tap(R.id.modifier);
        OfferLine.confirmDialog();
        assertEquals("[\"0655667788\"]", OfferLine.line().get("free_numbers").toString());
        assertEquals(13, OfferLine.balance());
    }

    /** A deletion the server fails (an error status) shows the error, and the number stays. */
    @Test
    public void failedDeletionShowsTheError() {
        OfferLine.reset();
        OfferLine.line().getAsJsonArray("free_numbers").add("0611223344");
        OfferLine.open("mon_num_gratuit", 20);
        OfferLine.backend.route("configurePreferedNumber.php", request -> backend.Backend.Reply.json(503, new com.google.gson.JsonObject()));
        ((View) OfferLine.<TextView>view(R.id.phoneTextView).getParent()).performClick();
        OfferLine.settle();
        OfferLine.tap(R.id.supprimer);
        OfferLine.confirmDialog();
        assertEquals(OfferLine.activity.getString(R.string.mes_avantages_msg_error), OfferLine.dialogMessage());
        assertEquals("[\"0611223344\"]", OfferLine.line().get("free_numbers").toString());
    }

    /** A deletion left before its answer: the number is deleted, and the late answer no longer reaches the closed screen. */
    @Test
    public void deletionAnsweredAfterLeaving() throws Exception {
        OfferLine.reset();
        OfferLine.line().getAsJsonArray("free_numbers").add("0611223344");
        OfferLine.open("mon_num_gratuit", 20);
        // a slow network: the deletion is answered only once the user has left the screen
        java.util.concurrent.CountDownLatch left = AppDriver.holdAnswers("configurePreferedNumber.php");
        ((View) OfferLine.<TextView>view(R.id.phoneTextView).getParent()).performClick();
        OfferLine.settle();
        OfferLine.tap(R.id.supprimer);
        OfferLine.confirmDialog();
        OfferLine.activity.onBackPressed();
        OfferLine.settle();
        left.countDown();
        OfferLine.settle();
        assertEquals("[]", OfferLine.line().get("free_numbers").toString());
    }

    /** An addition left before its answer: the number is added, and the late answer hides the loader on the list. */
    @Test
    public void additionAnsweredAfterLeaving() throws Exception {
        OfferLine.reset();
        OfferLine.open("mon_num_gratuit", 20);
        java.util.concurrent.CountDownLatch left = AppDriver.holdAnswers("configurePreferedNumber.php");
        OfferLine.tap(R.id.ajouter);
        ((EditText) OfferLine.view(R.id.edittextgetcontact)).setText("0611223344");
        OfferLine.tap(R.id.ajoutersolde);
        OfferLine.confirmDialog();
        OfferLine.activity.onBackPressed();
        OfferLine.settle();
        left.countDown();
        OfferLine.settle();
        assertEquals("[\"0611223344\"]", OfferLine.line().get("free_numbers").toString());
        assertEquals(View.GONE, OfferLine.view(R.id.menu_loading).getVisibility());
    }
}
