/*
 * Turns the current row of a Database cursor into a Session, Log, Campaign, trigger part, geofence
 * area or inbox message, reading each column by the names in Contracts. Dates are stored as epoch
 * milliseconds and flags as integers in which 1 means true. Campaign and inbox rows whose JSON
 * cannot be read give null, so callers must skip nulls; the trigger rows give parts without their
 * children, which the caller attaches. Each method reads only the cursor's current position and
 * never moves or closes the cursor.
 */
package com.dorbevex.android.internal.storage;

import android.database.Cursor;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.inbox.FollowInboxManager;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.trigger.BooleanLogic;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignGeofencingArea;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTrigger;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerConf;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEvent;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEventConf;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerUnlessEvent;
import com.dorbevex.android.internal.object.campaigns.trigger.Operator;
import com.dorbevex.android.internal.utils.Ln;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the SDK's objects back from the rows Database wrote (columns as in Contracts).
 */
class StorageUtils {
	/**
	 * Uses DorbeVex's class name so these messages share the SDK's log tag.
	 */
	private static final String TAG = DorbeVex.class.getName();

	private static long getLong(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a schema
		// mismatch fails loudly instead of reading index -1.
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	private static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	private static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}

	static Session getSession(Cursor cursor) {
		Session session = new Session();
		session.setLocalId(getLong(cursor, Contracts.SessionEntry.COLUMN_NAME_SESSION_LOCAL_ID));
		session.setSessionId(getString(cursor, Contracts.SessionEntry.COLUMN_NAME_SESSION_ID));
		// Stored as epoch milliseconds; a row with 0 reads back as 1 January 1970 UTC.
		session.setStartDate(new Date(getLong(cursor, Contracts.SessionEntry.COLUMN_NAME_START_DATE)));
		// Only the value 1 counts as closed; 0 or any other number gives false.
		session.setClosed(getInt(cursor, Contracts.SessionEntry.COLUMN_NAME_CLOSED) == 1);
		return session;
	}

	static Log getLog(Cursor cursor) {
		Log log = new Log();
		log.setDatabaseId(getLong(cursor, Contracts.LogEntry._ID));
		log.setSessionLocalId(getLong(cursor, Contracts.LogEntry.COLUMN_NAME_SESSION_LOCAL_ID));
		log.setName(getString(cursor, Contracts.LogEntry.COLUMN_NAME_NAME));
		log.setUserId(getString(cursor, Contracts.LogEntry.COLUMN_NAME_USER_ID));
		log.setDate(new Date(getLong(cursor, Contracts.LogEntry.COLUMN_NAME_LOG_DATE)));
		log.setLogType(getInt(cursor, Contracts.LogEntry.COLUMN_NAME_TYPE));
		String details = getString(cursor, Contracts.LogEntry.COLUMN_NAME_DETAILS);
		// A null details column leaves the Log's details null, which getRawDataLength counts as
		// zero bytes.
		if (details != null) {
			log.setDetails(Details.buildFromFAJSON(details));
		}
		log.setSent(getInt(cursor, Contracts.LogEntry.COLUMN_NAME_SENT) == 1);
		return log;
	}

	/** A row with an unknown type or unreadable content gives null. */
	static Campaign getCampaign(Cursor cursor) {
		String identifier = getString(cursor, Contracts.CampaignEntry.COLUMN_NAME_IDENTIFIER);
		try {
			// Any JSONException or NullPointerException in this block, from parsing the content or
			// from a setter, is logged with the identifier and turns the row into null.
			Campaign campaign = Campaign.createCampaign(identifier,
					getString(cursor, Contracts.CampaignEntry.COLUMN_NAME_TYPE),
					new JSONObject(getString(cursor, Contracts.CampaignEntry.COLUMN_NAME_CONTENT)));
			// Unknown types are skipped before any other column is read.
			if (campaign == null) return null;
			campaign.setDatabaseId(getLong(cursor, Contracts.CampaignEntry._ID));
			campaign.setName(getString(cursor, Contracts.CampaignEntry.COLUMN_NAME_NAME));
			campaign.setHasTrigger(getInt(cursor, Contracts.CampaignEntry.COLUMN_NAME_HAS_TRIGGER) == 1);
			campaign.setStartDate(new Date(getLong(cursor, Contracts.CampaignEntry.COLUMN_NAME_START_DATE)));
			campaign.setEndDate(new Date(getLong(cursor, Contracts.CampaignEntry.COLUMN_NAME_END_DATE)));
			campaign.setViewed(getInt(cursor, Contracts.CampaignEntry.COLUMN_NAME_VIEWED) == 1);
			campaign.setTriggered(getInt(cursor, Contracts.CampaignEntry.COLUMN_NAME_TRIGGERED) == 1);
			campaign.setCanceled(getInt(cursor, Contracts.CampaignEntry.COLUMN_NAME_CANCELED) == 1);
			// Delay is read from the in-app delay column as a whole number, unit as stored.
			campaign.setDelay(getInt(cursor, Contracts.CampaignEntry.COLUMN_NAME_IN_APP_DELAY));
			return campaign;
		} catch (JSONException | NullPointerException e) {
			Ln.e(TAG, "Cannot read campaign " + identifier, e);
			return null;
		}
	}

	static CampaignTriggerConf getTriggerConf(Cursor cursor) {
		CampaignTriggerConf triggerConf = new CampaignTriggerConf();
		triggerConf.setDatabaseId(getLong(cursor, Contracts.CampaignTriggerConfEntry._ID));
		triggerConf.setEveryTime(getInt(cursor, Contracts.CampaignTriggerConfEntry.COLUMN_NAME_EVERY_TIME) == 1);
		// An unknown or null logic string leaves booleanLogic null; CampaignTrigger falls back to
		// OR when it sees null.
		triggerConf.setBooleanLogic(BooleanLogic.fromString(getString(cursor, Contracts.CampaignTriggerConfEntry.COLUMN_NAME_BOOLEAN_LOGIC)));
		return triggerConf;
	}

	static CampaignTrigger getTrigger(Cursor cursor) {
		// Event conditions are not read here; the caller fills them from their own rows.
		CampaignTrigger trigger = new CampaignTrigger();
		trigger.setDatabaseId(getLong(cursor, Contracts.CampaignTriggerEntry._ID));
		trigger.setBooleanLogic(BooleanLogic.fromString(getString(cursor, Contracts.CampaignTriggerEntry.COLUMN_NAME_BOOLEAN_LOGIC)));
		return trigger;
	}

	static CampaignTriggerUnlessEvent getUnlessEvent(Cursor cursor) {
		CampaignTriggerUnlessEvent unlessEvent = new CampaignTriggerUnlessEvent();
		unlessEvent.setDatabaseId(getLong(cursor, Contracts.CampaignTriggerConfUnlessEventEntry._ID));
		unlessEvent.setBooleanLogic(BooleanLogic.fromString(getString(cursor, Contracts.CampaignTriggerConfUnlessEventEntry.COLUMN_NAME_BOOLEAN_LOGIC)));
		return unlessEvent;
	}

	static CampaignTriggerEventConf getEventConf(Cursor cursor) {
		CampaignTriggerEventConf eventConf = new CampaignTriggerEventConf();
		eventConf.setDatabaseId(getLong(cursor, Contracts.CampaignEventConfEntry._ID));
		eventConf.setIdentifier(getString(cursor, Contracts.CampaignEventConfEntry.COLUMN_NAME_IDENTIFIER));
		eventConf.setThreshold(getInt(cursor, Contracts.CampaignEventConfEntry.COLUMN_NAME_THRESHOLD));
		eventConf.setCount(getInt(cursor, Contracts.CampaignEventConfEntry.COLUMN_NAME_COUNT));
		// An unknown or null symbol becomes EQUAL.
		eventConf.setOperator(Operator.fromString(getString(cursor, Contracts.CampaignEventConfEntry.COLUMN_NAME_OPERATOR)));
		return eventConf;
	}

	static CampaignTriggerEvent getEvent(Cursor cursor) {
		CampaignTriggerEvent event = new CampaignTriggerEvent();
		event.setDatabaseId(getLong(cursor, Contracts.CampaignEventEntry._ID));
		event.setName(getString(cursor, Contracts.CampaignEventEntry.COLUMN_NAME_NAME));
		event.setType(getInt(cursor, Contracts.CampaignEventEntry.COLUMN_NAME_TYPE));
		event.setDetail(getString(cursor, Contracts.CampaignEventEntry.COLUMN_NAME_DETAIL_STRING));
		event.setHash(getString(cursor, Contracts.CampaignEventEntry.COLUMN_NAME_DETAIL_HASH));
		// Both unless flags are true only when their column holds exactly 1.
		event.setUnlessEvent(getInt(cursor, Contracts.CampaignEventEntry.COLUMN_NAME_IS_UNLESS_EVENT) == 1);
		event.setUnlessEventTriggered(getInt(cursor, Contracts.CampaignEventEntry.COLUMN_NAME_UNLESS_EVENT_TRIGGERED) == 1);
		return event;
	}

	static CampaignGeofencingArea getGeofencingArea(Cursor cursor) {
		CampaignGeofencingArea area = new CampaignGeofencingArea();
		area.setAreaId(getString(cursor, Contracts.CampaignGeofencingAreaEntry.COLUMN_NAME_AREA_ID));
		// Coordinates are read as doubles, keeping the precision that parseList got from JSON.
		area.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(Contracts.CampaignGeofencingAreaEntry.COLUMN_NAME_LATITUDE)));
		area.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(Contracts.CampaignGeofencingAreaEntry.COLUMN_NAME_LONGITUDE)));
		area.setRadius(getInt(cursor, Contracts.CampaignGeofencingAreaEntry.COLUMN_NAME_RADIUS));
		return area;
	}

	/** The message saved as JSON in the data column, with its read state; unreadable data gives null. */
	static FollowMessage getFollowPushMessage(Cursor cursor) {
		String data = getString(cursor, Contracts.FollowPushMessageEntry.COLUMN_NAME_FA_PUSH_MESSAGE_DATA);
		// A row without data gives null without reading the state or date.
		if (data == null) return null;
		try {
			// JsonUtils.create may itself give null; that null is returned without reading the
			// state or date.
			FollowMessage message = JsonUtils.create(new JSONObject(data));
			if (message != null) {
				// Only STATE_READ counts as read; every other state value gives unread.
				message.setIsRead(getInt(cursor, Contracts.FollowPushMessageEntry.COLUMN_NAME_FA_PUSH_MESSAGE_STATE) == FollowInboxManager.STATE_READ);
				message.setReceivedDate(new Date(getLong(cursor, Contracts.FollowPushMessageEntry.COLUMN_NAME_FA_PUSH_MESSAGE_ADDED_TIME)));
			}
			return message;
		} catch (JSONException e) {
			// Unlike getCampaign, a parse error here is dropped without logging.
			return null;
		}
	}
}
