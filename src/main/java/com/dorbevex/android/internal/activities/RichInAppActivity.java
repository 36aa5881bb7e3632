/*
 * Shows one in-app campaign full-screen in a RichInAppView and closes it through an exit
 * animation. onCreate loads the campaign either from the database by id or from a parcelled object
 * plus a content URL, depending on which launchRichCampaign overload built the intent, and logs it
 * as displayed. onResume may schedule an automatic close after the campaign's timeout, which is
 * skipped if the activity is paused when the delay elapses. onClose logs the dismissal and runs
 * the exit animation, and onAnimationEnd hides the view and finishes the activity.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.view.RichInAppView;
import com.dorbevex.android.webview.CurrentCampaignEventListener;

public class RichInAppActivity extends FaBaseActivity implements Animation.AnimationListener, CurrentCampaignEventListener {

    private final static String CAMPAIGN_ID = "com.dorbevex.android.internal.campaign.id";
    private final static String CAMPAIGN_OBJECT = "com.dorbevex.android.internal.campaign";
    private final static String CAMPAIGN_ZIP_URL = "com.dorbevex.android.internal.campaign.zip.url";
    private DisplayOption option = null;
    private RichInAppView screenView;
    private boolean paused;
    private String campaignId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InAppCampaign campaign;
        // The presence of the id extra decides which launch path was used: only the id overload
        // sets it.
        String id = getIntent().getStringExtra(CAMPAIGN_ID);

        if (id != null) {
            campaign = (InAppCampaign) Hub.getDatabase().getCampaign(id);
            // Campaigns loaded by id get their content URL from the template manager's index URL
            // for that identifier, not from the intent.
            campaign.setContentURL(InAppTemplateManager.getIndexUrl(campaign.getIdentifier()));
        } else {
            // Otherwise the intent carries the whole campaign plus the URL passed to the other
            // launch overload.
            campaign = getIntent().getParcelableExtra(CAMPAIGN_OBJECT);
            campaign.setContentURL(getIntent().getStringExtra(CAMPAIGN_ZIP_URL));
        }

        campaignId = campaign.getIdentifier();
        screenView = new RichInAppView(RichInAppActivity.this, campaign.isFullScreen(), campaign.getOption(), campaign.getContentURL(),this);

        // The option is kept for the timeout, the exit animation and the back-button rule.
        option = campaign.getOption();
        setContentView(screenView);

        Ln.d("IN_APP_CAMPAIGN", "RichInAppActivity#onCreate");

        Hub.getLogManager().log(3, "FALogNameInAppDisplayed", new Details(campaignId));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The timeout is passed to postDelayed, so it is in milliseconds; zero or negative
        // disables auto-close.
        if (option.getTimeout() > 0) {
            new Handler().postDelayed(new Runnable() {

                @SuppressWarnings("ResourceType")
                @Override
                public void run() {
                    // If the activity is paused when the delay fires, the auto-close is skipped.
                    if (!paused)
                        onClose();
                }
            }, option.getTimeout());
        }

        // Cleared after posting; the callback runs later, so it sees false unless onPause ran in
        // between.
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    public void onClose() {
        Hub.getLogManager().log(3, "FALogNameInAppDismissed", new Details(campaignId));

        // Posting to the main looper makes the animation start on the UI thread whichever thread
        // calls onClose.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Animation exitEffect = option.getExitEffect(RichInAppActivity.this);
                // Registering this activity means onAnimationEnd finishes it once the exit effect
                // completes.
                exitEffect.setAnimationListener(RichInAppActivity.this);
                screenView.startAnimation(exitEffect);
            }
        });
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screenView.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the campaign has a close button and it is showing.
        if (option.hasCloseButton() && screenView.isCloseButtonVisible()) {
            onClose();
        }
    }

    public static void launchRichCampaign(Context context, InAppCampaign campaign, String url) {
        Intent intent = new Intent(context, RichInAppActivity.class);
        intent.putExtra(CAMPAIGN_OBJECT, campaign);
        intent.putExtra(CAMPAIGN_ZIP_URL, url);
        context.startActivity(intent);
    }

    public static void launchRichCampaign(Context context, String id) {
        Intent intent = new Intent(context, RichInAppActivity.class);
        intent.putExtra(CAMPAIGN_ID, id);
        // NEW_TASK lets a non-activity context start the activity; NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep it off the back stack and recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
        Ln.d("IN_APP_CAMPAIGN", "RichInAppActivity#launchRichCampaign");
    }
}
