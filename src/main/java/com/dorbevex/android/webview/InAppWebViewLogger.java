package com.dorbevex.android.webview;

import android.webkit.JavascriptInterface;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.internal.network.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Exposes in-app message storage to JavaScript; results are returned as JSON strings because the
 * bridge passes strings and primitives rather than Java objects.
 */
public class InAppWebViewLogger {

	/**
	 * Delete In-App messages.
	 *
	 * @param idArray array of in-app messages ID to delete.
	 *
	 * @see InAppWebViewLogger#get(String)
	 * @see InAppWebViewLogger#getAll()
	 * @see InAppWebViewLogger#markAsRead(String...)
	 * @see InAppWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public void delete(String... idArray) {
		// The ID array is handed over as given, so an empty call from JavaScript passes an empty
		// array.
		PushMessageHelper.inAppMessages.delete(idArray);
	}

	/**
	 * Set In-App messages as read.
	 *
	 * @param idArray array of in-app messages ID to set as read.
	 *
	 * @see InAppWebViewLogger#get(String)
	 * @see InAppWebViewLogger#getAll()
	 * @see InAppWebViewLogger#delete(String...)
	 * @see InAppWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public void markAsRead(String... idArray) {
		PushMessageHelper.inAppMessages.markAsRead(idArray);
	}

	/**
	 * Set In-App messages as unread.
	 *
	 * @param idArray array of in-app messages ID to set as unread.
	 *
	 * @see InAppWebViewLogger#get(String)
	 * @see InAppWebViewLogger#getAll()
	 * @see InAppWebViewLogger#delete(String...)
	 * @see InAppWebViewLogger#markAsRead(String...)
	 */
	@android.webkit.JavascriptInterface
	public void markAsUnread(String... idArray) {
		PushMessageHelper.inAppMessages.markAsUnread(idArray);
	}

	/**
	 * Get the In-App message corresponding to the messageID as JSON.
	 *
	 * @param messageID the In-App message ID
	 * @return In-App message as a JSON string or null if not found
	 *
	 * @see InAppWebViewLogger#getAll()
	 * @see InAppWebViewLogger#delete(String...)
	 * @see InAppWebViewLogger#markAsRead(String...)
	 * @see InAppWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public String get(String messageID) {
		// A message that is not found yields null rather than an empty JSON object, so a script
		// must check for null before parsing.
		PushMessageHelper.Message message = PushMessageHelper.inAppMessages.get(messageID);
		if (message != null) {
			JSONObject obj = JsonUtils.toJson(message);
			// The conversion can itself yield null, so a found message may still come back as
			// null.
			return (obj != null)? obj.toString(): null;
		} else {
			return null;
		}
	}

	/**
	 * Get all In-App messages as JSON.
	 *
	 * @return In-App messages as a JSON array string or null
	 *
	 * @see InAppWebViewLogger#get(String)
	 * @see InAppWebViewLogger#delete(String...)
	 * @see InAppWebViewLogger#markAsRead(String...)
	 * @see InAppWebViewLogger#markAsUnread(String...)
	 */
	@android.webkit.JavascriptInterface
	public String getAll() {
		// The whole list is converted in one call; a null array from the conversion is returned as
		// null, not as an empty JSON array string.
		JSONArray arr = JsonUtils.toArrays(PushMessageHelper.inAppMessages.getAll());
		return (arr == null)? null: arr.toString();
	}

}
