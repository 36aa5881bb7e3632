/*
 * Converts SDK objects to org.json structures with keys from Constants, and converts stored inbox
 * JSON back into FollowMessage. Session upload data nests through sessionsToJSON, sessionToJSON,
 * logsToJSON and logToJSON, giving an array of sessions each holding its unsent logs. Failures are
 * handled per method: log and session converters log the JSONException and return what was built
 * so far, the attribute list drops a failing attribute, and the message converters return null.
 * toJson for messages and create are inverses over the inbox keys, so a change to one side needs
 * the same change on the other.
 */
package com.dorbevex.android.internal.network;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.attribute.FAAttribute;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.utils.DateUtils;
import com.dorbevex.android.internal.utils.Ln;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils Class to handle the JSONObject or JSONArray
 *
 */
public class JsonUtils {

	private static final String TAG = DorbeVex.class.getName();

	static JSONObject logToJSON(Log log) {

		JSONObject json = new JSONObject();

        try {
            // Dates are rendered as strings by DateUtils rather than stored as numbers.
            DateUtils dateUtils = new DateUtils();
            json.put(Constants.JSON_LOG_DATE, dateUtils.convertDateTimeToString(log.getDate()));
            json.put(Constants.JSON_LOG_TYPE, log.getLogType());
            json.put(Constants.JSON_LOG_USER_ID, log.getUserId());

            // The details key is left out entirely when there are none.
            if (log.getDetails() != null)
                json.put(Constants.JSON_LOG_DETAILS, log.getDetails().forRequest());

            json.put(Constants.JSON_LOG_NAME, log.getName());


        } catch (JSONException e) {
            Ln.e(TAG, "Cannot create JSON of FALog", e);
        }

        return json;
    }

	static JSONObject sessionToJSON(Session session) {
		JSONObject json = new JSONObject();

        try {

            json.put(Constants.JSON_LOG_SESSION_ID, session.getSessionId());
            // Only logs returned by getNotSentLogs are included in the session's array.
            json.put(Constants.JSON_LOG_LOGS, logsToJSON(session.getNotSentLogs()));

        } catch (JSONException e) {
            Ln.e(TAG, "Cannot create JSON of FASession", e);
        }

        return json;
	}


	private static JSONArray logsToJSON(List<Log> logs) {

        JSONArray json = new JSONArray();

        for (Log log : logs) {
            json.put(logToJSON(log));
        }

        return json;

	}

	static JSONArray sessionsToJSON(List<Session> sessions) {

        JSONArray json = new JSONArray();

        for (Session session : sessions) {
            json.put(sessionToJSON(session));
        }

        return json;
	}

	static JSONArray toJson(List<FAAttribute> attributes) {

		JSONArray arr = new JSONArray();

		for (FAAttribute attribute : attributes) {
			try {
				// A JSONException from one attribute is printed and that attribute skipped; the
				// rest are still added.
				arr.put(toJson(attribute));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return arr;

	}

	static JSONObject toJson(FAAttribute attribute) throws JSONException {

		JSONObject json = new JSONObject();

		json.put(Constants.JSON_ATTRIBUTE_CUSTOMER_ID, attribute.getCustomerId());
		json.put(Constants.JSON_ATTRIBUTE_CUSTOMER_ID_TYPE, attribute.getCustomerIdType());
		json.put(Constants.JSON_ATTRIBUTE_KEY, attribute.getAttributeKey());

		// Null is written as JSONObject.NULL so the key is kept with a JSON null instead of being
		// removed.
		if (attribute.getAttributeValue() == null) {
			json.put(Constants.JSON_ATTRIBUTE_VALUE, JSONObject.NULL);
		} else {
			json.put(Constants.JSON_ATTRIBUTE_VALUE, attribute.getAttributeFormattedValue());
		}

		// action_type appears only for attributes reporting an action type.
		if (attribute.hasActionType()) {
			json.put(Constants.JSON_ATTRIBUTE_ACTION_TYPE, attribute.getActionType());
		}

		DateUtils dateUtils = new DateUtils();
		json.put(Constants.JSON_ATTRIBUTE_DATE, dateUtils.convertDateTimeToString(attribute.getAddedTime()));


		return json;
	}

	public static boolean isValuePresentForKey(JSONObject json, String key) {
		try {
			// True only if the key exists, is not JSON null, and its string form is non-empty:
			// {"a":""} gives false, {"a":0} gives true because "0" has length 1.
			return json.has(key) && !json.isNull(key) && json.get(key).toString().length() > 0;
		} catch (JSONException ex) {
			// an unreadable value counts as absent
		}

		return false;
	}

	public static Date dateForKey(JSONObject json, String key) throws JSONException {
		// The field holds seconds, while Date takes milliseconds: 1500 becomes 1500000 ms. getLong
		// throws if the key is missing or not numeric.
		long seconds = json.getLong(key);
		return new Date(seconds * 1000);
	}

	public static JSONObject toJson(PushMessageHelper.Message message)
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			json.put(Constants.JSON_INBOX_ID, message.getId());
			json.put(Constants.JSON_INBOX_CAMPAIGN_ID, message.getCampaignId());
			json.put(Constants.JSON_INBOX_TYPE, message.getMessageType());
			json.put(Constants.JSON_INBOX_TITLE, message.getTitle());
			json.put(Constants.JSON_INBOX_BODY, message.getBody());
			json.put(Constants.JSON_INBOX_IS_IN_APP, message.isInApp());
			json.put(Constants.JSON_INBOX_IS_PUSH, message.isPush());
			// Stored as a string so create can parse it back with new JSONObject; a null raw data
			// throws here and makes the method return null.
			json.put(Constants.JSON_INBOX_RAWDATA, message.getRawData().toString());
			json.put(Constants.JSON_INBOX_DEEPLINKG_URL, message.getDeepLinkUrl());
			json.put(Constants.JSON_INBOX_URL, message.getUrl());
			json.put(Constants.JSON_INBOX_LAYOUT, message.getLayout());
			json.put(Constants.JSON_INBOX_PARAMS, new JSONObject(message.getParams()));
		}
		catch(Exception e)
		{
			// Any failure discards the partly filled object, so callers get either a full message
			// or null.
			return null;
		}
		return json;
	}

	public static JSONArray toArrays(Iterable<PushMessageHelper.Message> messages)
	{
		if(messages == null) {
			// Fails fast on null input before building an array.
			throw new NullPointerException();
		}

		JSONArray jsonArray = new JSONArray();

		for(PushMessageHelper.Message item : messages)
		{
			// An item whose conversion fails contributes toJson's null result rather than stopping
			// the loop.
			jsonArray.put(JsonUtils.toJson(item));
		}

		return jsonArray;
	}

	public static FollowMessage create(JSONObject json)
	{
		FollowMessage msg = null;

		try
		{
			msg = new FollowMessage();
			msg.setId(json.optString(Constants.JSON_INBOX_ID));
			msg.setCampaignId(json.optString(Constants.JSON_INBOX_CAMPAIGN_ID));
			msg.setMessageType(json.optString(Constants.JSON_INBOX_TYPE));
			msg.setTitle(json.optString(Constants.JSON_INBOX_TITLE));
			msg.setBody(json.optString(Constants.JSON_INBOX_BODY));
			msg.setIsPush(json.optBoolean(Constants.JSON_INBOX_IS_PUSH));
			msg.setIsInApp(json.optBoolean(Constants.JSON_INBOX_IS_IN_APP));
			// optString gives "" for a missing key, and parsing "" throws, so a stored message
			// without raw data makes create return null.
			msg.setRawData(new JSONObject(json.optString(Constants.JSON_INBOX_RAWDATA)));
			msg.setDeepLinkUrl(json.optString(Constants.JSON_INBOX_DEEPLINKG_URL));
			msg.setUrl(json.optString(Constants.JSON_INBOX_URL));
			msg.setLayout(json.optString(Constants.JSON_INBOX_LAYOUT));
			// optJSONObject returns null for missing params; toMap then fails on keys() and
			// returns an empty map instead of null.
			msg.setParams(toMap(json.optJSONObject(Constants.JSON_INBOX_PARAMS)));
		}
		catch (Exception ex)
		{

			return null;
		}
		return msg;
	}

	private static Map<String, String> toMap(JSONObject object)
	{
		Map<String, String> map = new HashMap<String, String>();

		try {
			for (Iterator<String> iter = object.keys(); iter.hasNext();)
			{
				String key = iter.next();
				// A failure partway through keeps the entries already read, since the catch only
				// prints the error.
				map.put(key, object.getString(key));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return map;
	}
}
