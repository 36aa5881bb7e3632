/*
 * A single callback, onClose, which CampaignWebViewLogger calls when a campaign page asks to
 * close.
 */
package com.dorbevex.android.webview;

/**
 * Told when the campaign on screen is to be closed (from its page or its view).
 */
public interface CurrentCampaignEventListener {
    void onClose();
}
