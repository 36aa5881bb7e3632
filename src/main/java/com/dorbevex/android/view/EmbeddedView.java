/*
 * Card declared in a layout that shows the current embedded campaign in a web view and reloads
 * when campaign loading finishes. The constructor builds the web view, calls refresh, then
 * registers a receiver for the load-finished broadcast, which is unregistered when the view leaves
 * the window. refresh keeps a visible campaign; otherwise it shows the embedded campaign from
 * CampaignManager or hides the view. onClose plays the exit effect, and its end hides the view and
 * calls refresh, so the next campaign, if any, replaces the closed one.
 */
package com.dorbevex.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.dorbevex.android.FAWebView;
import com.dorbevex.android.internal.campaign.CampaignManager;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.webview.CurrentCampaignEventListener;

public class EmbeddedView extends CardView implements Animation.AnimationListener, CurrentCampaignEventListener {
    /**
     * Created in init and registered in the constructor right after it, so it is non-null by the
     * time registerReceiver runs.
     */
    private DownLoadFinishListener finishListener;
    /**
     * Stays null until setCampaign shows a campaign; onClose reads it, so it should only be called
     * after a campaign is shown.
     */
    private DisplayOption option;
    private FAWebView webView;

    public EmbeddedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Must follow init, because init is where finishListener is assigned.
        registerToDownloadFinishedListener(context);
        Ln.d("IN_APP_CAMPAIGN", "EmbeddedView init");
    }

    private void init(Context context) {
        webView = new FAWebView(context, this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(webView);
        refresh();
        this.finishListener = new DownLoadFinishListener();
    }

    private void refresh() {
        // A visible view already showing a campaign is left alone
        if (this.option != null && this.getVisibility() == VISIBLE) {
            return;
        }
        InAppCampaign campaign = CampaignManager.getEmbeddedCampaign();
        if (campaign != null) {
            Ln.d("IN_APP_CAMPAIGN", "EmbeddedView Campaign found");
            setCampaign(campaign, InAppTemplateManager.getIndexUrl(campaign.getIdentifier()));
            return;
        }
        // GONE, unlike INVISIBLE, frees the layout space the view would take.
        this.setVisibility(GONE);
        Ln.d("IN_APP_CAMPAIGN", "EmbeddedView No campaign");
    }

    private void setCampaign(InAppCampaign campaign, String html) {
        DisplayOption option = campaign.getOption();
        this.option = option;
        webView.loadUrl(html);
        if (option.getCornerType() == DisplayOption.ROUND) {
            setRadius((float) option.getCornerRadius());
        }
        // These params replace any set from the layout XML: the width always fills the parent, the
        // height wraps the web view, and the option's padding values become margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(option.getPaddingLeftInPx(), option.getPaddingTopInPx(), option.getPaddingRightInPx(),
                option.getPaddingBottomInPx());
        this.setLayoutParams(layoutParams);
        this.setVisibility(VISIBLE);
        startAnimation(option.getEntryEffect(getContext()));
    }

    /**
     * Relies on option having been set by setCampaign.
     */
    public void onClose() {
        Animation animation = this.option.getExitEffect(getContext());
        startAnimation(animation);
        animation.setAnimationListener(this);
    }

    public void onAnimationEnd(Animation animation) {
        setVisibility(GONE);
        refresh();
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    private void registerToDownloadFinishedListener(Context context) {
        // A failed registration is ignored, leaving the view without refreshes from broadcasts.
        try {
            context.registerReceiver(finishListener,
                    new IntentFilter("com.dorbevex.prefs.LOAD_CAMPAIGNS_REQUEST_FINISHED"));
            Ln.d("IN_APP_CAMPAIGN", "EmbeddedView register");
        } catch (Exception ex) {
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that and any other failure are ignored.
            getContext().unregisterReceiver(finishListener);
            Ln.d("IN_APP_CAMPAIGN", "EmbeddedView Unregister");
        } catch (Exception e) {
        }
    }

    /**
     * Inner class so it can call refresh on the enclosing view whenever the load-finished
     * broadcast arrives.
     */
    private class DownLoadFinishListener extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Ln.d("IN_APP_CAMPAIGN", "EmbeddedView DownLoadFinishListener received");
            EmbeddedView.this.refresh();
        }
    }
}
