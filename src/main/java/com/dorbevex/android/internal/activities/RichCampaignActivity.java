/*
 * Full-screen activity that shows a rich campaign's URL in a RichInAppView and logs its display
 * and its dismissal. The launching intent carries the campaign id, and onCreate uses it to load
 * the campaign from the database. Closing from the view, or pressing back once the web history is
 * used up, calls finish, which logs the dismissal.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.campaigns.RichCampaign;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.view.RichInAppView;
import com.dorbevex.android.webview.CurrentCampaignEventListener;

/**
 * Activity displaying the webview of the campaign url.
 */
public class RichCampaignActivity extends FaBaseActivity implements CurrentCampaignEventListener {

    public static final String FA_SDK = "FASDK";
    public static final String FA_DELEGATE = "FADelegate";

    private RichInAppView screenView;

    private String campaignId = null;

    /**
     * Returns the proper intent to start this Activity, forwarding some extras.
     * @param context context of the application call
     * @param campaign RichCampaign that is currently launched
     *
     * @return an intent to pass to {@link android.content.Context#startActivity(android.content.Intent)}
     */
    public static Intent getIntent(final Context context, RichCampaign campaign) {

        // The target comes from the campaign itself, and fillIntentExtras adds the extras that
        // onCreate reads.
        Intent intent = new Intent(campaign.getIntentTargetHandlerForDisplay(context));
        fillIntentExtras(intent, campaign);
        return intent;
    }

    public static void fillIntentExtras(final Intent intent, RichCampaign campaign) {
        intent.putExtra("EXTRA_FA_URL", campaign.getUrl());
        intent.putExtra("EXTRA_FA_TITLE", campaign.getTitle());
        // This key must match the one read in onCreate.
        intent.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaign.getIdentifier());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, because window features are fixed once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String campaignId = intent.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");

        // The stored campaign must be a RichCampaign, or the cast fails.
        RichCampaign campaign = (RichCampaign) Hub.getDatabase().getCampaign(campaignId);
        // Stored so that finish can log the dismissal after the local campaign is out of scope.
        this.campaignId = campaign.getIdentifier();
        screenView = new RichInAppView(this, true, campaign.getDisplayOption(), campaign.getUrl(), this);

        setContentView(screenView);
        Ln.d("IN_APP_CAMPAIGN", "RichCampaignActivity#onCreate");
        Hub.getLogManager().log(3,
                "FALogNameInAppDisplayed",
                new Details(campaign.getIdentifier()));
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Logged on each call, after the activity is marked to finish.
        Hub.getLogManager().log(3,
                "FALogNameInAppDismissed",
                new Details(this.campaignId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the web view's history first and closes only when none is left;
        // returning true keeps the default back handling from also running.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // navigate back in the web view before closing the activity
            if (screenView.getWebView().canGoBack()) {
                screenView.getWebView().goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
