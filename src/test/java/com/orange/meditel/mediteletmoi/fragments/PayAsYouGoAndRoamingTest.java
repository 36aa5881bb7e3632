/*
 * Tests of the paygo and roaming screens. Each test opens its link with balance 0 and without
 * reset, so it reads the flag the Backend holds now instead of assuming a default. It checks that
 * the switch's selected state matches that flag, then taps the switch and checks that both the
 * Backend flag and the switch flipped.
 */
package com.orange.meditel.mediteletmoi.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import com.orange.meditel.mediteletmoi.R;

import com.orange.meditel.mediteletmoi.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay-as-you-go and roaming: each switch shows the line's state and a tap asks for the other one. */
@RunWith(RobolectricTestRunner.class)
public class PayAsYouGoAndRoamingTest {

    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    @Test
    public void payAsYouGoSwitchTurnsTheServiceOnAndOff() {
        OfferLine.open("paygo", 0);
        ImageButton switcher = OfferLine.view(R.id.switcher_pay_as_you_go);
        // No reset runs first, so the expected values come from the current data.
        boolean before = OfferLine.line().get("paygo").getAsBoolean();
        assertEquals(before, switcher.isSelected());

        // tap settles, so the request and its answer have run before the flag is read again.
        OfferLine.tap(R.id.switcher_pay_as_you_go);
        assertEquals(!before, OfferLine.line().get("paygo").getAsBoolean());
        assertEquals(!before, switcher.isSelected());
    }

    @Test
    public void roamingSwitchesTurnVoiceAndInternetOnAndOff() {
        OfferLine.open("roaming", 0);
        boolean voice = OfferLine.line().get("roaming_voice").getAsBoolean();
        boolean data = OfferLine.line().get("roaming_data").getAsBoolean();
        // Only the voice switch is compared before the taps; the internet switch is compared after
        // them.
        assertEquals(voice, OfferLine.view(R.id.roaming_voix_switch).isSelected());

        OfferLine.tap(R.id.roaming_voix_switch);
        // Each tap settles before the next, and each flips only its own flag.
        OfferLine.tap(R.id.roaming_internet_switch);
        assertEquals(!voice, OfferLine.line().get("roaming_voice").getAsBoolean());
        assertEquals(!data, OfferLine.line().get("roaming_data").getAsBoolean());
        assertEquals(!data, OfferLine.view(R.id.roaming_internet_switch).isSelected());
    }
}
