/*
 * Carries an error or log channel as a level, a tag and a message prefix, built from an HTTP
 * status and body, from a Volley error, or from a log tag and context parts. debug writes
 * formatted lines to the Android log under the tag, with the prefix in front, but only when level
 * is 3 or lower.
 */
package app.chat2;

import app.checks.Checks;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import app.interop.Logger2;

import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiError {
	public final int level;
	public final String tag;
	public final String prefix;

	/**
	 * JSON keys error, localizedError and status fill tag, prefix and level; absent keys give
	 * empty strings or the HTTP status, and a body that is not JSON becomes the tag whole.
	 */
	public ApiError(int status, String statusDescription) {
		int level;
		String errorCode;
		String localizedError;
		try {
			JSONObject json = new JSONObject(statusDescription);

			if (json.has("error")) {
				errorCode = json.getString("error");
			} else {
				errorCode = "";
			}

			if (json.has("localizedError")) {
				localizedError = json.getString("localizedError");
			} else {
				localizedError = "";
			}

			if (json.has("status")) {
				level = Integer.parseInt(json.getString("status"));
			} else {
				level = status;
			}
		} catch (JSONException ex) {
			level = status;
			errorCode = statusDescription;
			localizedError = "";
		}
		this.level = level;
		this.tag = errorCode;
		this.prefix = localizedError;
	}

	public void debug(String messageFmt, Object... args) {
		if (this.level > 3) {
			return;
		}

		String message = messageFmt;
		// Formatting only when arguments are given lets a message containing % pass through
		// unchanged.
		if (args.length > 0) {
			message = String.format(Locale.US, messageFmt, args);
		}

		String line = this.prefix.concat(message);
		Log.d(this.tag, line);
	}

	public ApiError(int level, String tag, String prefix) {
		this.level = level;
		this.tag = tag;
		this.prefix = prefix;
	}

	public static ApiError fromResponse(VolleyError error) {
		ApiError sdkError;
		NetworkResponse networkResponse = error.networkResponse;
		// No response means no status: two error classes, matched by name, get -3 and -2, and all
		// others get -1.
		if (networkResponse == null) {
			byte errorCode;
			if (error.getClass().getName().equals("q5.e")) {
				errorCode = -3;
			} else {
				if (error.getClass().getName().equals("q5.a")) {
					errorCode = -2;
				} else {
					errorCode = -1;
				}
			}

			sdkError = new ApiError(errorCode, "", "");
		} else {
			sdkError = new ApiError(networkResponse.statusCode, new String(networkResponse.data));
		}

		Logger2.log("Request Error:" + sdkError.level + " and " + sdkError.tag + " and " + sdkError.prefix);
		return sdkError;
	}

	public ApiError(String tag, String... parts) {
		int length = parts.length;
		String prefix;
		if (length == 0) {
			prefix = "";
		} else {
			StringBuilder builder = new StringBuilder();
			builder.append('[');
			for (int index = 0; index < length; index++) {
				String part = parts[index];
				// Commas go only between parts, so parts a and b give the prefix "[a,b] ".
				if (builder.length() > 1) {
					builder.append(",");
				}
				builder.append(part);
			}
			prefix = builder.append("] ").toString();
		}
		this.prefix = prefix;
		this.tag = tag;
		Checks.require(tag.length() <= 23, "tag \"%s\" is longer than the %d character maximum", tag, 23);
		// Lowest log priority that is enabled for this tag
		int level;
		// Ends at 8 when no priority from 2 to 7 is loggable, and debug then writes nothing.
		for (level = 2; level <= 7 && !Log.isLoggable(this.tag, level); level++) {}
		this.level = level;
	}
}
