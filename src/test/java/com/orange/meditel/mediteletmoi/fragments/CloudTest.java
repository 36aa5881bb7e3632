/*
 * Drives the cloud option screen from start to end through the shared OfferLine helpers and the
 * fake backend. The line is reset and the screen is opened with a balance of 5. The first inactive
 * option is chosen, the terms box is ticked and activation is tried: the backend answers with its
 * balance-too-low message and the line's cloud list stays empty. After the back key and a balance
 * raised to 15, the same activation succeeds and leaves 5, so the option costs 10. Reopening the
 * screen lists the option as active, and deactivating it empties the list again.
 */
package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud: the options, activating one (error screen while the balance is too low, then success), deactivating it. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    @Test
    public void activateThenDeactivateACloudOption() {
        // OfferLine holds static state that the offer tests share, so it is cleared before
        // anything is opened.
        OfferLine.reset();
        OfferLine.open("cloud", 5);
        // Clicks the first row of the inactive options list, which opens that option's detail with
        // its terms box and activate button.
        shadowOf((ListView) OfferLine.view(R.id.list_view_cloud_options_non_actives)).performItemClick(0);
        OfferLine.settle();
        OfferLine.tap(R.id.checkboxCGU);
        OfferLine.tap(R.id.cloud_btn_activer);
        assertEquals(backend.OfferEndpoints.BALANCE_TOO_LOW, subHeader());
        assertEquals(0, OfferLine.line().getAsJsonArray("cloud").size());

        // the back key, as the device sends it to the window: the error screen's key listener takes it
        View window = OfferLine.activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        OfferLine.settle();
        // Whether the box is still ticked after leaving the error screen is not assumed. A tap
        // toggles it, so it is tapped only when it is unchecked.
        if (!((CheckBox) OfferLine.view(R.id.checkboxCGU)).isChecked()) OfferLine.tap(R.id.checkboxCGU);
        // The balance is raised on the backend's account directly, so the next activation is no
        // longer refused.
        OfferLine.account().addProperty("balance", 15);
        OfferLine.tap(R.id.cloud_btn_activer);
        assertEquals("Votre option Cloud 50 Go est activée.", subHeader());
        // The balance was 15 before this activation, and 15 minus the option's cost of 10 leaves
        // 5.
        assertEquals(5, OfferLine.balance());

        OfferLine.open("cloud", 5);
        ListView active = OfferLine.view(R.id.list_view_cloud_activated);
        // Deactivation starts from the label inside the first active row, not from the row itself.
        active.getChildAt(0).findViewById(R.id.libelle_cloud_desactivated).performClick();
        OfferLine.confirmDialog();
        assertEquals("Votre option cloud a été désactivée.", subHeader());
        assertEquals(0, OfferLine.line().getAsJsonArray("cloud").size());
    }

    private static String subHeader() {
        return ((TextView) OfferLine.view(R.id.tv_cloud_sub_header)).getText().toString();
    }
}
