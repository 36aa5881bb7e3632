package com.dorbevex.android.webview;

import android.webkit.JavascriptInterface;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.internal.network.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exposes push message storage to JavaScript with the same shape as the in-app bridge, returning
 * JSON strings for reads.
 */
public class PushWebViewLogger {

	/**
	 * Delete Push messages.
	 *
	 * @param idArray array of push messages ID to delete.
	 *
	 * @see PushWebViewLogger#get(String)
	 * @see PushWebViewLogger#getAll()
	 * @see PushWebViewLogger#markAsRead(String...)
	 * @see PushWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public void delete(String... idArray) {
		// The ID array is handed over as given; an empty call passes an empty array.
		PushMessageHelper.pushMessages.delete(idArray);
	}

	/**
	 * Set Push messages as read.
	 *
	 * @param idArray array of push messages ID to set as read.
	 *
	 * @see PushWebViewLogger#get(String)
	 * @see PushWebViewLogger#getAll()
	 * @see PushWebViewLogger#delete(String...)
	 * @see PushWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public void markAsRead(String... idArray) {
		PushMessageHelper.pushMessages.markAsRead(idArray);
	}

	/**
	 * Set Push messages as unread.
	 *
	 * @param idArray array of push messages ID to set as unread.
	 *
	 * @see PushWebViewLogger#get(String)
	 * @see PushWebViewLogger#getAll()
	 * @see PushWebViewLogger#delete(String...)
	 * @see PushWebViewLogger#markAsRead(String...)
	 */
	@android.webkit.JavascriptInterface
	public void markAsUnread(String... idArray) {
		PushMessageHelper.pushMessages.markAsUnread(idArray);
	}

	/**
	 * Get the Push message corresponding to the messageID as JSON.
	 *
	 * @param messageID the push message ID
	 * @return push message as a JSON string or null if not found
	 *
	 * @see PushWebViewLogger#getAll()
	 * @see PushWebViewLogger#delete(String...)
	 * @see PushWebViewLogger#markAsRead(String...)
	 * @see PushWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public String get(String messageID) {
		PushMessageHelper.Message message =  PushMessageHelper.pushMessages.get(messageID);
		if (message != null) {
			// The message is looked up a second time instead of reusing the one checked above, so
			// the result reflects the store at this moment.
			JSONObject obj = JsonUtils.toJson(PushMessageHelper.pushMessages.get(messageID));
			// A null conversion result is returned as null, matching the not-found case.
			return (obj != null)? obj.toString(): null;
		} else {
			return null;
		}
	}

	/**
	 * Get all push messages as JSON.
	 *
	 * @return push messages as a JSON array string or null
	 *
	 * @see PushWebViewLogger#get(String)
	 * @see PushWebViewLogger#delete(String...)
	 * @see PushWebViewLogger#markAsRead(String...)
	 * @see PushWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public String getAll() {
		JSONArray arr = JsonUtils.toArrays(PushMessageHelper.pushMessages.getAll());
		// A null array from the conversion is returned as null, so a script must check before
		// parsing the result.
		return (arr == null)? null: arr.toString();
	}

}
