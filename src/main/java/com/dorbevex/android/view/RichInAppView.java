/*
 * Lays out a rich in-app campaign as a card holding a web view, either filling the screen or sized
 * by the display option. The constructor applies background colour and gravity, builds the card
 * around the web view, sizes it, schedules a close button after the option's delay, plays the
 * entry effect and sets padding. The close button forwards to the event listener's onClose only
 * when the context is an Activity. getWebView exposes the web view and isCloseButtonVisible
 * reports whether the delayed button has been added.
 */
package com.dorbevex.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.dorbevex.android.FAWebView;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.webview.CurrentCampaignEventListener;

public class RichInAppView extends LinearLayout {
    /**
     * Becomes true only in the delayed runnable, after the close button is added.
     */
    private boolean closeButtonVisible;
    private final CurrentCampaignEventListener eventListener;
    private final FAWebView webView;

    public RichInAppView(Context context, boolean fullscreen, final DisplayOption option, String html,
            CurrentCampaignEventListener eventListener) {
        super(context);
        setBackgroundColor(option.getColor());
        setGravity(option.getPosition());
        this.eventListener = eventListener;
        // Created before createContentView, which loads the page into it.
        this.webView = new FAWebView(getContext(), this.eventListener);
        final CardView cardView = createContentView(html);
        cardView.setCardElevation(option.getCardElevation());
        setupCardView(cardView, fullscreen, option);
        addView(cardView);
        if (option.hasCloseButton()) {
            // The appear time is cast to long milliseconds for postDelayed; the Handler binds to
            // the constructing thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    RichInAppView.this.showCloseButton(cardView);
                    RichInAppView.this.closeButtonVisible = true;
                }
            }, (long) option.getCloseButtonAppearTime());
        }
        // The entry effect runs on this whole view, background included, not only on the card.
        startAnimation(option.getEntryEffect(context));
        // Padding here insets the card from the edges of this layout.
        setPadding(option.getPaddingLeftInPx(), option.getPaddingTopInPx(), option.getPaddingRightInPx(),
                option.getPaddingBottomInPx());
    }

    private void showCloseButton(CardView cardView) {
        final ImageView closeButton = createCloseButton();
        addCloseButton(closeButton, cardView);
    }

    private void setupCardView(CardView cardView, boolean fullscreen, DisplayOption option) {
        // Fullscreen makes the card fill this layout and leaves its corners unrounded; otherwise
        // the card takes the option's width and height in pixels and rounded corners when the
        // corner type is ROUND.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!fullscreen) {
            layoutParams = new LayoutParams(option.getWidthInPx(), option.getHeightInPx());
            if (option.getCornerType() == DisplayOption.ROUND) {
                cardView.setRadius((float) option.getCornerRadius());
            }
        }
        cardView.setLayoutParams(layoutParams);
    }

    private CardView createContentView(String html) {
        CardView cardView = new CardView(getContext());
        // A WebChromeClient is set before the page loads.
        this.webView.setWebChromeClient(new WebChromeClient());
        this.webView.loadUrl(html);
        this.webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cardView.addView(this.webView);
        return cardView;
    }

    private ImageView createCloseButton() {
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // addCloseButton replaces these params with a fixed 120 px square using the same rules.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rules pin the button to the parent's right and top.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(lp);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Context context = RichInAppView.this.getContext();
                // Clicks are ignored when the view was built with a context that is not an
                // Activity.
                if (context instanceof Activity) {
                    RichInAppView.this.eventListener.onClose();
                }
            }
        });
        return closeButton;
    }

    public boolean isCloseButtonVisible() {
        return this.closeButtonVisible;
    }

    private void addCloseButton(ImageView closeButton, CardView cardView) {
        // RelativeLayout rules only take effect inside a RelativeLayout, so the button is wrapped
        // in one that spans the card's width. Added to the card after the web view, it is drawn on
        // top of the page.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        ViewGroup.LayoutParams matchParamsLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 120 is in raw pixels, so the button's physical size varies with screen density.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(120, 120);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeButton.setLayoutParams(lp);
        relativeLayout.addView(closeButton);
        cardView.addView(relativeLayout, matchParamsLayout);
    }

    public WebView getWebView() {
        return this.webView;
    }
}
