package com.dorbevex.android.webview;

import android.webkit.JavascriptInterface;

import com.messaging.PushMessageHelper;

/**
 * Log events and errors from a WebView.
 */
public class FaWebViewLogger {

	/**
	 * Return the user unique ID.
	 *
	 * @return user unique identifier
	 *
	 * @see FaWebViewLogger#getDeviceId()
	 */
	@JavascriptInterface
	public String getUserId() {
		// The value comes straight from the helper, so a script may receive null if no user ID is
		// set.
		return PushMessageHelper.getUserId();
	}

	/**
	 * Return the device unique ID.
	 *
	 * @return device unique identifier
	 *
	 * @see FaWebViewLogger#getUserId()
	 */
	@JavascriptInterface
	public String getDeviceId() {
		return PushMessageHelper.getDeviceId();
	}

	/**
	 * Log event with details.
	 */
	@JavascriptInterface
	public void logEvent(String eventName, String details) {
		PushMessageHelper.logEvent(eventName, details);
	}

	/**
	 * Log event without details.
	 */
	@JavascriptInterface
	public void logEvent(String eventName) {
		PushMessageHelper.logEvent(eventName);
	}

	/**
	 * Log error with details; the name and details are passed on unchanged.
	 */
	@JavascriptInterface
	public void logError(String name, String details) {
		PushMessageHelper.logError(name, details);
	}

	/**
	 * Log error without details.
	 */
	@JavascriptInterface
	public void logError(String name) {
		PushMessageHelper.logError(name);
	}

}
