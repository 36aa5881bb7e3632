/*
 * Shows a banner campaign as a card holding a web view, laid over the activity's content with
 * size, gravity, corners and margins taken from the campaign's display option.
 * showBanner(Activity) fetches the current banner campaign and its index URL, and the
 * three-argument form builds the view, adds it, plays the entry effect and, for a positive
 * timeout, schedules onClose. onClose plays the exit effect with this view as listener, so
 * onAnimationEnd hides the banner and asks DorbeVex for the next banner while the activity is not
 * finishing.
 */
package com.dorbevex.android.view;

import android.app.Activity;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.dorbevex.android.FAWebView;
import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.campaign.CampaignManager;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.webview.CurrentCampaignEventListener;

public class BannerView extends CardView implements Animation.AnimationListener, CurrentCampaignEventListener {
    private final DisplayOption option;
    private final Activity activity;

    private BannerView(Activity activity, DisplayOption option) {
        super(activity);
        this.activity = activity;
        this.option = option;
    }

    /**
     * The html argument is passed to loadUrl, so it is a URL such as the template index URL. The
     * web view gets this view as its event listener, which lets the page trigger onClose.
     */
    private void setup(String html, DisplayOption option) {
        final FAWebView webView = new FAWebView(getContext(), this);
        webView.setBackgroundColor(option.getColor());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl(html);
        addView(webView);
    }

    /**
     * Nothing is shown when CampaignManager has no banner campaign.
     */
    public static void showBanner(Activity activity) {
        final InAppCampaign campaign = CampaignManager.getBannerCampaign();
        if (campaign != null) {
            showBanner(activity, campaign, InAppTemplateManager.getIndexUrl(campaign.getIdentifier()));
        }
    }

    public static void showBanner(Activity activity, InAppCampaign campaign, String html) {
        if (activity == null || campaign == null) {
            return;
        }
        final DisplayOption option = campaign.getOption();
        CampaignManager.updateCampaign(campaign);
        final BannerView banner = new BannerView(activity, option);
        banner.setup(html, option);
        // Sizes below 1 fall back to defaults: a width of 0 becomes MATCH_PARENT and a height of 0
        // becomes WRAP_CONTENT, while a width of 300 stays 300 px.
        int width = option.getWidthInPx() < 1 ? LayoutParams.MATCH_PARENT : option.getWidthInPx();
        int height = option.getHeightInPx() < 1 ? LayoutParams.WRAP_CONTENT : option.getHeightInPx();
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = option.getPosition();
        if (option.getCornerType() == DisplayOption.ROUND) {
            banner.setRadius((float) option.getCornerRadius());
        }
        // The option's padding values become the card's margins inside the content area, not inner
        // padding.
        layoutParams.setMargins(option.getPaddingLeftInPx(), option.getPaddingTopInPx(), option.getPaddingRightInPx(), option.getPaddingBottomInPx());
        activity.getWindow().addContentView(banner, layoutParams);
        banner.startAnimation(option.getEntryEffect(activity));
        // postDelayed reads the timeout as milliseconds; with 0 or less the banner stays until the
        // page calls onClose. new Handler() binds to the calling thread's looper, so this must run
        // on a looper thread such as the main thread.
        if (option.getTimeout() > 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    banner.onClose();
                }
            }, option.getTimeout());
        }

    }

    /**
     * Only the exit animation has this listener, so this runs once the banner has finished
     * leaving. The view is hidden, not removed from the window.
     */
    public void onAnimationEnd(Animation animation) {
        setVisibility(GONE);
        // Show the next banner campaign, if any
        if (activity != null && !activity.isFinishing()) {
            DorbeVex.showBanner(activity);
        }
    }

    public void onAnimationStart(Animation animation) {

    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onClose() {
        Animation animation = option.getExitEffect(activity);
        this.startAnimation(animation);
        // The listener is what ties the end of the exit effect to onAnimationEnd and the next
        // banner.
        animation.setAnimationListener(this);
    }
}
