/*
 * Lets a campaign page's script reach native code: the page calls close, which goes to whichever
 * listener was set last, by constructor or by setter.
 */
package com.dorbevex.android.webview;

import android.webkit.JavascriptInterface;

/**
 * The "CurrentCampaign" object of a campaign page: lets the page close its campaign.
 */
public class CampaignWebViewLogger {
	private CurrentCampaignEventListener listener;

	public CampaignWebViewLogger() {
	}

	public CampaignWebViewLogger(CurrentCampaignEventListener listener) {
		this.listener = listener;
	}

	public void setInAppExitListener(CurrentCampaignEventListener listener) {
		this.listener = listener;
	}

	/**
	 * The annotation exposes close to page script on API 17 and later; with no listener set, the
	 * call does nothing.
	 */
	@JavascriptInterface
	public void close() {
		if (listener != null) {
			listener.onClose();
		}
	}
}
