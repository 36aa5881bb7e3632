/*
 * Sets CampaignService's shared display flag while a campaign activity exists and clears it on
 * destruction, then lets CampaignService go on with waiting campaigns.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dorbevex.android.internal.service.CampaignService;

/**
 * Base of the activities that show a campaign: while one is shown no other campaign is displayed;
 * when it goes, the next waiting campaign may show.
 */
public class FaBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CampaignService.isDisplayCampaign.set(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before campaignsStopped is called, so that call already sees no campaign on
        // screen.
        CampaignService.isDisplayCampaign.set(false);
        CampaignService.campaignsStopped(this);
    }
}
