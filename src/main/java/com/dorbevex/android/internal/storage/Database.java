package com.dorbevex.android.internal.storage;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.attribute.Action;
import com.dorbevex.android.internal.attribute.FAAttribute;
import com.dorbevex.android.internal.inbox.FollowInboxManager;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignGeofencingArea;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTrigger;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerConf;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEvent;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEventConf;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerUnlessEvent;
import com.dorbevex.android.internal.utils.Ln;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Database {

	@SuppressWarnings("unused")
	private static final String TAG = DorbeVex.class.getName();

	private DatabaseHelper helper;
	/**
	 * Changing this value runs handleMigration on the next open, which drops and recreates every
	 * table listed in deleteTables.
	 */
	private static final int DATABASE_VERSION = 11;
	private static final String DATABASE_NAME = "faagent";

	// DATABASE
	private static final String CREATE_TABLE = "CREATE TABLE ";

	private static final String PRIMARY_KEY = " PRIMARY KEY";
	private static final String UNIQUE = " UNIQUE ON CONFLICT FAIL";
	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String REAL_TYPE = " REAL";
	private static final String NOT_NULL = " NOT NULL";
	private static final String COMMA_SEP = " , ";

	// SESSIONS TABLE
	private static final String CREATE_SESSIONS_TABLE = "CREATE TABLE sessions(_id INTEGER PRIMARY KEY , session_local_id INTEGER , session_id TEXT , start_date INTEGER NOT NULL , id_date INTEGER , closed INTEGER);";

	// LOGS TABLE
	private static final String CREATE_LOGS_TABLE = "CREATE TABLE logs(_id INTEGER PRIMARY KEY , session_local_id INTEGER NOT NULL , log_type INTEGER NOT NULL , log_details TEXT , log_name TEXT NOT NULL , log_user_id TEXT , log_date INTEGER NOT NULL , log_sent INTEGER NOT NULL);";

	// CAMPAIGN TABLE
	private static final String CREATE_CAMPAIGNS_TABLE = "CREATE TABLE campaigns(_id INTEGER PRIMARY KEY , identifier TEXT UNIQUE ON CONFLICT FAIL , has_trigger INTEGER , name TEXT , start_date INTEGER , end_date INTEGER , type TEXT , content TEXT , viewed INTEGER NOT NULL , triggered INTEGER NOT NULL , canceled INTEGER NOT NULL , in_app_delay INTEGER NOT NULL);";

	// CAMPAIGN TRIGGER CONF TABLE
	private static final String CREATE_TRIGGER_CONF_TABLE = "CREATE TABLE triggers_confs(_id INTEGER PRIMARY KEY , campaign_identifier TEXT UNIQUE ON CONFLICT FAIL , every_time INTEGER , boolean_logic TEXT);";

	// CAMPAIGN TRIGGER CONF UNLESS EVENT TABLE
	private static final String CREATE_TRIGGER_CONF_UNLESS_EVENT_TABLE = "CREATE TABLE unless_event(_id INTEGER PRIMARY KEY , trigger_conf_identifier INTEGER UNIQUE ON CONFLICT FAIL , campaign_identifier TEXT , boolean_logic TEXT);";

	// CAMPAIGN TRIGGER TABLE
	private static final String CREATE_TRIGGER_TABLE = "CREATE TABLE triggers(_id INTEGER PRIMARY KEY , trigger_conf_identifier TEXT , campaign_identifier TEXT , boolean_logic TEXT , app_launch_count INTEGER);";

	// CAMPAIGN TRIGGER EVENT CONF TABLE
	private static final String CREATE_EVENT_CONF_TABLE = "CREATE TABLE event_conf(_id INTEGER PRIMARY KEY , trigger_identifier TEXT , campaign_identifier TEXT , identifier TEXT , threshold INTEGER , count INTEGER , operator TEXT);";

	// CAMPAIGN EVENT TABLE
	private static final String CREATE_EVENT_TABLE = "CREATE TABLE events(_id INTEGER PRIMARY KEY , event_conf_identifier TEXT , campaign_identifier TEXT , name TEXT , is_unless_event INTEGER , type INTEGER , detail_string TEXT , detail_hash TEXT , unless_event_triggered INTEGER);";

	private static final String CREATE_GEOFENCING_AREA_TABLE = "CREATE TABLE geofencing_areas(_id INTEGER PRIMARY KEY , trigger_conf_identifier TEXT , campaign_identifier TEXT , area_id TEXT , latitude REAL , longitude REAL , radius INTEGER);";

	/**
	 * Rows are unique per customer, key, value and action. The same key may therefore hold several
	 * values under one action, for example one row per added element.
	 */
	private static final String CREATE_ATTRIBUTE_TABLE = "CREATE TABLE user_attribute(customer_id TEXT , customer_id_type TEXT , attribute_key TEXT , attribute_value TEXT , attribute_type TEXT , attribute_added_time INTEGER , action_type TEXT ,  PRIMARY KEY ( customer_id , attribute_key , attribute_value , action_type) );";

	private static final String CREATE_FOLLOW_PUSH_TABLE = "CREATE TABLE fa_push_message(id TEXT , type TEXT , data TEXT , state INTEGER , added_time TEXT ,  PRIMARY KEY ( id) );";

	/**
	 * The helper is created lazily from the Hub context, and synchronized so concurrent callers
	 * share one instance. The constructor's context is only checked for null and is not passed to
	 * the helper.
	 */
	private synchronized DatabaseHelper getHelper() {
		if (helper == null) {
			helper = new DatabaseHelper(Hub.getContext());
		}
		return (helper);
	}

	/**
	 * A null context is rejected early even though the helper is built from the Hub context.
	 */
	public Database(Context context) {
		if (null == context) {
			throw new IllegalArgumentException("context cannot be null");
		}
		helper = getHelper();
	}

	/**
	 * Insert session to database
	 * 
	 * @param session
	 *            to insert
	 */
	public void insertSession(Session session) {
		SQLiteDatabase db = getHelper().getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("start_date", session.getStartDate().getTime());
		values.put("session_local_id", session.getLocalId());
		values.put("closed", session.isClosed() ? 1 : 0);
		// insert row
		db.insert("sessions", null, values);
	}

	/**
	 * Update session to database
	 * 
	 * @param session
	 *            to update
	 * @return the number of rows affected or 0 if there's any error
	 */
	public int updateSession(Session session) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(session.getSessionId())) {
			values.put("session_id", session.getSessionId());
		}
		// When the session id is empty, the values are empty as well.
		if (values.size() == 0) {
			return 0;
		}
		return db.update("sessions", values, "session_local_id=?", new String[] { String.valueOf(session.getLocalId())
		});
	}

	/**
	 * Update session to database setting it as closed
	 * 
	 * @param sessionLocalId
	 *            local id of the session to update
	 * @return the number of rows affected or 0 if there's any error
	 */
	public int markSessionClosed(long sessionLocalId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("closed", 1);
		return db.update("sessions", values, "session_local_id=?", new String[] { String.valueOf(sessionLocalId) });
	}

	/**
	 * Get all sessions saved in database
	 * 
	 * @return sessions
	 */
	public List<Session> getSessions() {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		Cursor cursor = db.query("sessions", Contracts.SessionEntry.ALL_COLUMNS, "session_id IS NOT NULL OR session_id = ''", null, null, null,
				"_id DESC");
		List<Session> sessions = getSessionListFromCursor(cursor);
		cursor.close();
		return sessions;
	}

	public List<Session> getSessionsWithoutSessionId() {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		// The empty selection argument array matches the query, which has no placeholders.
		Cursor cursor = db.query("sessions", Contracts.SessionEntry.ALL_COLUMNS, "(session_id IS NULL OR session_id = '' )", new String[] {}, null,
				null, "_id DESC");
		List<Session> sessions = getSessionListFromCursor(cursor);
		cursor.close();
		return sessions;
	}

	/**
	 * Count the closed sessions in database
	 * 
	 * @return number of closed sessions
	 */
	public int countClosedSessions() {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String closed = Integer.toString(1);
		// All rows are fetched only to be counted, so the cost grows with the number of closed
		// sessions.
		Cursor cursor = db.query("sessions", Contracts.SessionEntry.ALL_COLUMNS, "closed=?", new String[] { closed }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Return a list of sessions from a cursor
	 * 
	 * @param cursor
	 *            to retrieve result from
	 * @return list of sessions
	 */
	private List<Session> getSessionListFromCursor(Cursor cursor) {
		List<Session> sessions = new ArrayList<Session>();
		while (cursor.moveToNext()) {
			sessions.add(StorageUtils.getSession(cursor));
		}
		return sessions;
	}

	/**
	 * Get session saved in database
	 * 
	 * @param sessionLocalId
	 *            local id to retrieve session from
	 * @return session if it exists otherwise return null
	 */
	public Session getSession(long sessionLocalId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String sessionLocalIdString = String.valueOf(sessionLocalId);
		Cursor cursor = db.query("sessions", Contracts.SessionEntry.ALL_COLUMNS, "session_local_id=?",
				new String[] { sessionLocalIdString
				}, null, null, null);

		Session session = null;
		if (cursor.moveToFirst()) {
			session = StorageUtils.getSession(cursor);
		}
		cursor.close();
		return session;
	}

	/**
	 * Update sessionID for the global session id as well as the date
	 * 
	 * @param sessionLocalId
	 *            : local id to retrieve session from
	 * @param sessionId
	 *            : global sessionId
	 */
	public void setSessionId(long sessionLocalId, String sessionId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("session_id", sessionId);
		// id_date records when the global session id was assigned, in epoch milliseconds.
		values.put("id_date", new Date().getTime());
		db.update("sessions", values, "session_local_id=?", new String[] { String.valueOf(sessionLocalId)
		});
	}

	/**
	 * Insert log to database
	 * 
	 * @param log
	 *            to insert
	 */
	public void insertLog(Log log) {
		SQLiteDatabase db = getHelper().getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("log_type", log.getLogType());
		values.put("log_name", log.getName());
		values.put("log_date", log.getDate().getTime());
		values.put("session_local_id", log.getSessionLocalId());
		if (log.getDetails() != null) {
			values.put("log_details", log.getDetails().forStorage());
		}
		values.put("log_user_id", log.getUserId());
		values.put("log_sent", log.isSent() ? 1 : 0);
		// insert row
		db.insert("logs", null, values);
	}

	/**
	 * Update logs userId for a specific session
	 * 
	 * @param userId
	 *            to set to logs
	 * @param sessionLocalId
	 *            session local id of the logs to retrieve
	 */
	public void updateLogUserIdForSession(String userId, long sessionLocalId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("log_user_id", userId);
		// Update log
		db.update("logs", values, "session_local_id=?", new String[] { String.valueOf(sessionLocalId)
		});
	}

	/**
	 * Mark log as sent
	 * 
	 * @param log
	 *            to mark as sent
	 */
	public void markLogSent(Log log) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("log_sent", 1);
		// Update log
		db.update("logs", values, "_id=?", new String[] { String.valueOf(log.getDatabaseId())
		});
	}

	/**
	 * Get logs for a session
	 * 
	 * @param sessionLocalId
	 *            session local id of the logs to retrieve
	 * @return list of logs for the given session
	 */
	public List<Log> getLogsForSession(long sessionLocalId) {
		List<Log> logs = new ArrayList<Log>();
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String sessionLocalIdString = String.valueOf(sessionLocalId);
		Cursor cursor = db.query("logs", Contracts.LogEntry.ALL_COLUMNS, "session_local_id=?", new String[] {
				sessionLocalIdString
		}, null, null, "_id ASC");

		while (cursor.moveToNext()) {
			Log log = StorageUtils.getLog(cursor);
			logs.add(log);
		}
		cursor.close();
		return logs;
	}

	/**
	 * Get logs for a session that haven't been sent already
	 * 
	 * @param sessionLocalId
	 *            session local id of the logs to retrieve
	 * @param limit
	 *            number of logs to retrieve
	 * @return list of logs for the given session
	 */
	public List<Log> getNotSentLogsForSession(long sessionLocalId, int limit) {
		List<Log> logs = new ArrayList<Log>();
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String notSent = Integer.toString(0);
		String sessionLocalIdString = String.valueOf(sessionLocalId);
		Cursor cursor = db.query("logs", Contracts.LogEntry.ALL_COLUMNS, "log_sent=? AND session_local_id=?",
				new String[] { notSent, sessionLocalIdString }, null, null, "_id ASC");

		int logCount = 0;
		// The limit is applied while reading the cursor, not in the query. A limit of 0 or less
		// returns an empty list, and the oldest unsent logs come first.
		while (cursor.moveToNext() && logCount < limit) {
			Log log = StorageUtils.getLog(cursor);
			logs.add(log);
			logCount++;
		}
		cursor.close();
		return logs;
	}

	/**
	 * Delete session and all its logs from a database
	 * 
	 * @param session
	 *            to delete
	 */
	public void deleteSessionAndLogs(Session session) {
		// The session row is deleted before its logs. Both deletes key on the same local id, so
		// the order does not change the result.
		deleteSession(session.getLocalId());
		deleteLogs(session.getLocalId());
	}

	/**
	 * Delete a session from the database if it's closed
	 * 
	 * @param sessionLocalId
	 *            local id of session to delete
	 */
	private void deleteSession(long sessionLocalId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String sessionLocalIdString = String.valueOf(sessionLocalId);
		// The session row is removed only when it is closed, while its logs are deleted
		// regardless. An open session therefore keeps its row and loses its logs.
		db.delete("sessions", "session_local_id=? AND closed=1", new String[] { sessionLocalIdString});
	}

	/**
	 * Delete logs from the database for a specific session
	 * 
	 * @param sessionLocalId
	 *            local id of session from which logs should be deleted
	 */
	private void deleteLogs(long sessionLocalId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String sessionLocalIdString = String.valueOf(sessionLocalId);
		db.delete("logs", "session_local_id=?", new String[] { sessionLocalIdString
		});
	}

	/**
	 * Insert campaign to database
	 * 
	 * @param campaign
	 *            to insert
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public long insertCampaign(Campaign campaign) {
		// Campaigns are never stored below FROYO, and callers receive -1 there, the same value
		// used for a rejected insert.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return -1;
		}
		long result = -1;
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("identifier", campaign.getIdentifier());
		values.put("name", campaign.getName());
		values.put("has_trigger", campaign.hasTrigger());
		values.put("start_date", campaign.getStartDate().getTime());
		values.put("end_date", campaign.getEndDate().getTime());
		values.put("type", campaign.getCampaignType().getValue());
		values.put("content", campaign.getContent());
		values.put("viewed", false);
		values.put("triggered", false);
		values.put("canceled", false);
		values.put("in_app_delay", campaign.getDelay());
		// insert row
		try {
			// CONFLICT_ROLLBACK combined with the UNIQUE identifier column makes a second insert
			// of the same campaign identifier fail. The result then becomes -1, and neither the
			// trigger tree nor the inbox message is written again.
			result = db.insertWithOnConflict("campaigns", null, values, SQLiteDatabase.CONFLICT_ROLLBACK);
		} catch (SQLiteException exception) {
			result = -1;
		}
		// Side effects run only for a newly stored campaign: its trigger conf tree, a
		// received-campaign log entry and an inbox message. A duplicate that was rejected above
		// produces none of them.
		if (result != -1) {
			// Insert campaign trigger conf
			if (null != campaign.getTriggerConf()) {
				insertTriggerConf(db, campaign.getTriggerConf(), campaign.getIdentifier());
			}
			// Log did receive the campaign
			Hub.getLogManager().log(3, "FALogNameDidReceiveTheCampaign", new Details(campaign.getIdentifier()));
			// as soon as a campaign is stored, save a follow message for it in
			// the inbox
			FollowMessage message = campaign.createFollowMessage();
			if (null != message) {
				// The inbox id is the current time in milliseconds followed by the campaign
				// identifier. For example, 1700000000000 plus "abc" gives "1700000000000abc". Two
				// saves of the same campaign therefore never share an id.
				message.setId(System.currentTimeMillis() + campaign.getIdentifier());
				message.setIsInApp(true);
				FollowInboxManager.save(message);
			}
		}
		return result;
	}

	/**
	 * Insert campaign trigger conf to database
	 * 
	 * @param db
	 *            to persist in
	 * @param triggerConf
	 *            to save
	 * @param campaignIdentifier
	 *            of parent trigger conf
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void insertTriggerConf(SQLiteDatabase db, CampaignTriggerConf triggerConf, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		values.put("campaign_identifier", campaignIdentifier);
		if (null != triggerConf.getBooleanLogic()) {
			values.put("boolean_logic", triggerConf.getBooleanLogic().getRepresentation());
		}
		// Booleans are stored by ContentValues as integers 1 or 0.
		values.put("every_time", triggerConf.isEveryTime());
		long triggerConfId = -1;
		// insert row
		try {
			// campaign_identifier is UNIQUE in triggers_confs, so each campaign holds at most one
			// trigger conf. A second one rolls back, and none of its triggers, unless event or
			// areas are stored.
			triggerConfId = db.insertWithOnConflict("triggers_confs", null, values, SQLiteDatabase.CONFLICT_ROLLBACK);
		} catch (SQLiteException exception) {
			triggerConfId = -1;
		}
		// Child rows are written only once the parent row id is known. They store that id as their
		// link, so they are skipped when the parent insert fails.
		if (triggerConfId != -1) {
			if (null != triggerConf.getCampaignTriggers()) {
				for (CampaignTrigger trigger : triggerConf.getCampaignTriggers()) {
					insertTrigger(db, trigger, triggerConfId, campaignIdentifier);
				}
			}
			CampaignTriggerUnlessEvent unlessEvent = triggerConf.getUnlessEvent();
			if (null != unlessEvent) {
				insertUnlessEvent(db, unlessEvent, triggerConfId, campaignIdentifier);
			}
			if (null != triggerConf.getGeofencingAreas()) {
				for (CampaignGeofencingArea geofencingArea : triggerConf.getGeofencingAreas()) {
					insertGeofencingArea(db, geofencingArea, triggerConfId, campaignIdentifier);
				}
			}
		}
	}

	/**
	 * Insert campaign trigger to database
	 * 
	 * @param db
	 *            to persist in
	 * @param trigger
	 *            to insert
	 * @param triggerConfId
	 *            of parent trigger conf
	 * @param campaignIdentifier
	 *            of parent trigger
	 */
	private void insertTrigger(SQLiteDatabase db, CampaignTrigger trigger, long triggerConfId, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		// The long row id of triggers_confs is stored in this TEXT column. Readers compare it
		// against String.valueOf of the conf's database id.
		values.put("trigger_conf_identifier", triggerConfId);
		values.put("campaign_identifier", campaignIdentifier);
		if (null != trigger.getBooleanLogic()) {
			values.put("boolean_logic", trigger.getBooleanLogic().getRepresentation());
		}
		long triggerId = db.insert("triggers", null, values);
		if (triggerId != -1) {
			if (null != trigger.getEventConfs()) {
				for (CampaignTriggerEventConf eventConf : trigger.getEventConfs()) {
					insertEventConf(db, eventConf, triggerId, campaignIdentifier);
				}
			}
		}
	}

	/**
	 * Insert campaign trigger unless event to database
	 * 
	 * @param db
	 *            to persist in
	 * @param unlessEvent
	 *            to insert
	 * @param triggerConfId
	 *            of parent trigger conf
	 * @param campaignIdentifier
	 *            of parent trigger
	 */
	private void insertUnlessEvent(SQLiteDatabase db, CampaignTriggerUnlessEvent unlessEvent, long triggerConfId, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		// trigger_conf_identifier is UNIQUE in unless_event, so a trigger conf holds at most one
		// unless event. insert returns -1 on a duplicate, and its events are then skipped.
		values.put("trigger_conf_identifier", triggerConfId);
		values.put("campaign_identifier", campaignIdentifier);
		if (null != unlessEvent.getBooleanLogic()) {
			values.put("boolean_logic", unlessEvent.getBooleanLogic().getRepresentation());
		}
		long unlessEventId = db.insert("unless_event", null, values);
		if (unlessEventId != -1) {
			if (null != unlessEvent.getEvents()) {
				for (CampaignTriggerEvent event : unlessEvent.getEvents()) {
					insertEvent(db, event, unlessEventId, campaignIdentifier);
				}
			}
		}
	}

	/**
	 * Insert campaign geofencing area to database
	 * 
	 * @param db
	 *            to persist in
	 * @param geofencingArea
	 *            to insert
	 * @param triggerConfId
	 *            of parent trigger conf
	 * @param campaignIdentifier
	 *            of parent trigger
	 */
	private void insertGeofencingArea(SQLiteDatabase db, CampaignGeofencingArea geofencingArea, long triggerConfId, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		values.put("trigger_conf_identifier", triggerConfId);
		values.put("campaign_identifier", campaignIdentifier);
		values.put("area_id", geofencingArea.getAreaId());
		values.put("longitude", geofencingArea.getLongitude());
		values.put("latitude", geofencingArea.getLatitude());
		values.put("radius", geofencingArea.getRadius());
		db.insert("geofencing_areas", null, values);
	}

	/**
	 * Insert campaign trigger event conf to database
	 * 
	 * @param db
	 *            to persist in
	 * @param eventConf
	 *            to insert
	 * @param eventConfId
	 *            of parent trigger
	 * @param campaignIdentifier
	 *            of parent trigger
	 */
	@SuppressWarnings("unused")
	private void insertEventConf(SQLiteDatabase db, CampaignTriggerEventConf eventConf, long eventConfId, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		// trigger_identifier holds the row id of the parent triggers row, not of a trigger conf.
		// getEventConfsForTrigger reads it back with that meaning.
		values.put("trigger_identifier", eventConfId);
		values.put("campaign_identifier", campaignIdentifier);
		values.put("identifier", eventConf.getIdentifier());
		values.put("threshold", eventConf.getThreshold());
		values.put("count", eventConf.getCount());
		// getOperator must not be null here, unlike boolean logic, which is optional above.
		values.put("operator", eventConf.getOperator().getRepresentation());
		long eventId = db.insert("event_conf", null, values);
		if (eventId != -1) {
			if (null != eventConf.getEvent()) {
				// Trigger events and unless events share the events table, and
				// event_conf_identifier holds either an event_conf id or an unless_event id.
				// is_unless_event tells them apart, so both readers must filter on it.
				insertEvent(db, eventConf.getEvent(), eventId, campaignIdentifier);
			}
		}
	}

	/**
	 * Insert campaign trigger event to database
	 * 
	 * @param db
	 *            to persist in
	 * @param event
	 *            to insert
	 * @param eventConfId
	 *            of parent event conf or unless event
	 * @param campaignIdentifier
	 *            of parent trigger
	 */
	private void insertEvent(SQLiteDatabase db, CampaignTriggerEvent event, long eventConfId, String campaignIdentifier) {
		ContentValues values = new ContentValues();
		values.put("event_conf_identifier", eventConfId);
		values.put("campaign_identifier", campaignIdentifier);
		values.put("name", event.getName());
		// This flag must be written, because getEventForEventConf looks for 0 and
		// getEventsForUnlessEvent looks for 1. A row with any other value is read by neither.
		values.put("is_unless_event", event.isUnlessEvent());
		values.put("type", event.getType());
		values.put("detail_string", event.getDetail());
		values.put("detail_hash", event.getHash());
		values.put("unless_event_triggered", event.isUnlessEventTriggered());
		db.insert("events", null, values);
	}

	public void save(FAAttribute faAttribute) {
		try {
			Ln.d("IN_APP_CAMPAIGN", "Save Attributes  : " + faAttribute);
			SQLiteDatabase db = getHelper().getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("customer_id", faAttribute.getCustomerId());
			values.put("customer_id_type", faAttribute.getCustomerIdType());
			if (null == faAttribute.getAttributeValue()) {
				values.put("attribute_value", (String) null);
			} else {
				values.put("attribute_value", String.valueOf(faAttribute.getAttributeValue()));
			}
			values.put("attribute_type", faAttribute.getAttributeType().name());
			values.put("attribute_key", faAttribute.getAttributeKey());
			values.put("action_type", faAttribute.getActionType());
			values.put("attribute_added_time", System.currentTimeMillis());
			// An unset attribute first removes every stored row with the same key, customer and
			// action type. The fresh row is then inserted, so only the latest value of that action
			// is kept.
			if (!faAttribute.isSet()) {
				deleteAttribute(faAttribute);
			}
			// The primary key covers customer_id, attribute_key, attribute_value and action_type,
			// so saving an identical attribute twice throws here. The catch below then drops it.
			db.insertOrThrow("user_attribute", null, values);
		} catch (Throwable t) {
			// discard the Attribute
			Ln.w(TAG, "Cannot save duplicate attributes" + faAttribute);
		}

	}

	/**
	 * Save a follow message with state -1
	 * 
	 * @param message
	 *            to save
	 * @param type
	 *            of the message
	 */
	public void save(FollowMessage message, String type) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", message.getId());
		values.put("type", type);
		JSONObject json = JsonUtils.toJson(message);
		if (null != json) {
			values.put("data", json.toString());
		}
		values.put("added_time", System.currentTimeMillis());
		// Every newly saved message starts in state -1. markAsRead later replaces that state.
		values.put("state", -1);
		// id is the primary key, so saving a message whose id already exists throws from
		// insertOrThrow. This method does not catch that exception.
		db.insertOrThrow("fa_push_message", null, values);
	}

	public List<FAAttribute> getAttributes() {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		List<FAAttribute> attributes = new ArrayList<FAAttribute>();
		Cursor cs = db.query("user_attribute", Contracts.AttributeEntry.ALL_COLUMNS, null, null,
				null, null, "attribute_added_time ASC", String.valueOf(450));
		while (cs.moveToNext()) {
			FAAttribute attribute = new FAAttribute();
			attribute.setCustomerId(cs.getString(cs.getColumnIndex("customer_id")));
			attribute.setCustomerIdType(cs.getString(cs.getColumnIndex("customer_id_type")));
			attribute.setAttributeKey(cs.getString(cs.getColumnIndex("attribute_key")));
			attribute.setAttributeValue(cs.getString(cs.getColumnIndex("attribute_value")));
			attribute.setActionType(cs.getString(cs.getColumnIndex("action_type")));
			attribute.setAttributeType(cs.getString(cs.getColumnIndex("attribute_type")));
			attribute.setAddedTime(cs.getLong(cs.getColumnIndex("attribute_added_time")));
			attributes.add(attribute);
		}
		cs.close();
		return attributes;
	}

	/**
	 * @param type
	 *            of the messages to retrieve
	 * @return messages of the given type, oldest first
	 */
	public List<PushMessageHelper.Message> getFollowPushMessages(String type) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String sessionLocalIdString = String.valueOf(type);
		List<PushMessageHelper.Message> followMessages = new ArrayList<PushMessageHelper.Message>();
		Cursor cs = db.query("fa_push_message", Contracts.FollowPushMessageEntry.ALL_COLUMNS, "type = ? ", new String[] {
				sessionLocalIdString
		}, null, null, "added_time ASC", null);
		// Rows that StorageUtils cannot turn into a message are skipped, so the list can be
		// shorter than the number of matching rows.
		while (cs.moveToNext()) {
			FollowMessage transactionMessage = StorageUtils.getFollowPushMessage(cs);
			if (null != transactionMessage) {
				followMessages.add(transactionMessage);
			}
		}
		cs.close();
		return followMessages;
	}

	public FollowMessage getFollowPushMessage(String id) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String sessionLocalIdString = String.valueOf(id);
		FollowMessage followMessage = null;
		Cursor cs = db.query("fa_push_message", Contracts.FollowPushMessageEntry.ALL_COLUMNS, "id = ? ", new String[] {
				sessionLocalIdString
		}, null, null, null);
		// Only the first row is read, because id is the primary key.
		if (cs.moveToNext()) {
			followMessage = StorageUtils.getFollowPushMessage(cs);
		}
		cs.close();
		return followMessage;
	}

	/**
	 * Update campaign to database
	 * 
	 * @param campaign
	 *            campaign to use to update database
	 * @return the number of rows affected or 0 if there's any error
	 */
	public int updateCampaign(Campaign campaign) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the three state flags are written. Name, dates, content and delay stay as they were
		// first inserted.
		values.put("viewed", campaign.isViewed());
		values.put("triggered", campaign.isTriggered());
		values.put("canceled", campaign.isCanceled());
		// update row
		return db.update("campaigns", values, "_id=?", new String[] { String.valueOf(campaign.getDatabaseId())
		});
	}

	/**
	 * When a new session start reset some informations of campaigns
	 */
	public void resetCampaignsForNewSession() {
		// With no where clause, every campaign is updated. The viewed flag is left alone, so
		// campaigns already viewed stay excluded.
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("triggered", false);
		values.put("canceled", false);
		// update
		db.update("campaigns", values, null, null);
	}

	/**
	 * Set campaign as viewed in database
	 */
	public void markCampaignAsViewed(Campaign campaign) {
		// Every-time campaigns are never marked viewed. They stay in the current-campaign queries,
		// and their counters are reset so they can trigger again. Other campaigns are marked
		// viewed and lose their trigger tree.
		if (campaign.isEveryTime()) {
			campaign.setViewed(false);
			campaign.setCanceled(false);
			// The triggers are reset or deleted only when the campaign row was actually updated. A
			// campaign whose database id matches no row keeps its trigger state.
			int count = updateCampaign(campaign);
			if (count == 0) {
				Ln.e(TAG, "Every time Campaign " + campaign.getIdentifier() + " cannot be reset");
			} else {
				Ln.d(TAG, "Every time Campaign " + campaign.getIdentifier() + " reset");
				resetCampaignTriggers(campaign);
			}
		} else {
			campaign.setViewed(true);
			int count = updateCampaign(campaign);
			if (count == 0) {
				Ln.e(TAG, "Campaign " + campaign.getIdentifier() + " cannot be marked as viewed");
			} else {
				Ln.d(TAG, "Campaign " + campaign.getIdentifier() + " mark as viewed");
				deleteCampaignTriggers(campaign);
			}
		}
	}

	/**
	 * Update an event conf in database to ensure we update amount of triggers
	 * 
	 * @param eventConf
	 *            the event to update
	 * @return number of updated entries
	 */
	public int updateCampaignEventConf(CampaignTriggerEventConf eventConf) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		// Only the running count is persisted. Threshold and operator stay as they were inserted.
		values.put("count", eventConf.getCount());
		return db.update("event_conf", values, "_id=?", new String[] {
				String.valueOf(eventConf.getDatabaseId())
		});
	}

	/**
	 * Update an event in database to ensure we don't send campaign two times
	 * when the unless event has been triggered
	 * 
	 * @param event
	 *            event to update
	 * @return number of updated entries
	 */
	public int updateCampaignEvent(CampaignTriggerEvent event) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("unless_event_triggered", event.isUnlessEventTriggered());
		return db.update("events", values, "_id=?", new String[] { String.valueOf(event.getDatabaseId())
		});
	}

	/**
	 * Retrieve a campaign with its identifier
	 * 
	 * @param identifier
	 *            of campaign to retrieve
	 * @return campaign found or null if not found
	 */
	public Campaign getCampaign(String identifier) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		// identifier is UNIQUE, so the limit of 1 only stops the scan early.
		Cursor cursor = db.query("campaigns", Contracts.CampaignEntry.ALL_COLUMNS, "identifier = ?", new String[] { identifier
		}, null, null, null, "1");
		Campaign campaign = null;
		if (cursor.moveToFirst()) {
			campaign = StorageUtils.getCampaign(cursor);
		} else {
			// there is no campaign in database with this identifier
			Ln.d(TAG, "Cannot retrieve campaign : " + identifier);
		}
		cursor.close();
		if (campaign != null) {
			// This lookup loads the trigger conf whether or not has_trigger is set. It is null
			// when no conf row exists.
			campaign.setTriggerConf(getTriggerConfForCampaign(campaign));
		}
		return campaign;
	}

	/**
	 * Get all the campaigns current
	 * 
	 * @return campaigns found or empty list
	 */
	public List<Campaign> getCurrentCampaigns() {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		String currentDate = Long.toString(new Date().getTime());
		// A campaign is current when now falls within its start and end dates and it has not been
		// viewed. Dates are compared as epoch milliseconds, and the newest inserted rows come
		// first.
		Cursor cursor = db.query("campaigns", Contracts.CampaignEntry.ALL_COLUMNS, "start_date <= ? AND end_date >= ? AND viewed = 0",
		new String[] { currentDate, currentDate
		}, null, null, "_id DESC");
		List<Campaign> campaigns = getCampaignListFromCursor(cursor);
		cursor.close();
		return campaigns;
	}

	/**
	 * Get current running campaigns
	 * 
	 * @param hasTrigger
	 *            value to know which campaigns to retrieve
	 * @return campaigns found or empty list
	 */
	public List<Campaign> getCurrentCampaigns(boolean hasTrigger) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		String currentDate = Long.toString(new Date().getTime());
		int hasTriggerInt = hasTrigger ? 1 : 0;
		Cursor cursor = db.query("campaigns", Contracts.CampaignEntry.ALL_COLUMNS,
		"start_date <= ? AND end_date >= ? AND viewed = 0 AND has_trigger = ?", new String[] { currentDate, currentDate,
		Integer.toString(hasTriggerInt)
		}, null, null, "_id DESC");
		List<Campaign> campaigns = getCampaignListFromCursor(cursor);
		cursor.close();
		// Trigger confs are loaded only for the triggered list. Campaigns without triggers come
		// back with no trigger conf attached.
		if (hasTrigger) {
			for (Campaign campaign : campaigns) {
				campaign.setTriggerConf(getTriggerConfForCampaign(campaign));
			}
		}
		return campaigns;
	}

	/**
	 * Retrieve a campaign with its local id
	 * 
	 * @param databaseId
	 *            local id of campaign
	 * @return campaign found or null if not found
	 */
	public Campaign getCampaign(long databaseId) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query("campaigns", Contracts.CampaignEntry.ALL_COLUMNS, "_id == ?", new String[] { Long
				.toString(databaseId)
		}, null, null, "_id DESC", "1");
		Campaign campaign = null;
		if (cursor.moveToFirst()) {
			campaign = StorageUtils.getCampaign(cursor);
		}
		cursor.close();
		// Retrieve trigger conf also
		if (campaign != null && campaign.hasTrigger()) {
			campaign.setTriggerConf(getTriggerConfForCampaign(campaign));
		}
		return campaign;
	}

	/**
	 * Return a list of campaigns from a cursor
	 * 
	 * @param cursor
	 *            to retrieve result from
	 * @return list of campaigns
	 */
	private List<Campaign> getCampaignListFromCursor(Cursor cursor) {
		List<Campaign> campaigns = new ArrayList<Campaign>();
		while (cursor.moveToNext()) {
			Campaign campaign = StorageUtils.getCampaign(cursor);
			campaigns.add(campaign);
		}
		return campaigns;
	}

	/**
	 * Retrieve trigger conf for a campaign
	 * 
	 * @param campaign
	 *            for which trigger conf is required
	 * @return trigger conf is present or null
	 */
	private CampaignTriggerConf getTriggerConfForCampaign(Campaign campaign) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query("triggers_confs", Contracts.CampaignTriggerConfEntry.ALL_COLUMNS, "campaign_identifier = ?",
		new String[] { campaign.getIdentifier()
		}, null, null, null, "1");
		CampaignTriggerConf triggerConf = null;
		if (cursor.moveToFirst()) {
			triggerConf = StorageUtils.getTriggerConf(cursor);
		} else {
			Ln.d(TAG, "Cannot retrieve trigger conf for campaign : " + campaign.getIdentifier());
		}
		cursor.close();
		if (triggerConf != null) {
			triggerConf.setCampaignTriggers(getTriggersForTriggerConf(campaign, triggerConf));
			triggerConf.setGeofencingAreas(getGeofencingAreaForTriggerConf(triggerConf));
			triggerConf.setUnlessEvent(getUnlessEventForTriggerConf(triggerConf));
		}
		return triggerConf;
	}

	/**
	 * Retrieve triggers associated to a given campaign and a given trigger conf
	 * 
	 * @param campaign
	 *            which contains given trigger conf
	 * @param triggerConf
	 *            which contains triggers
	 * @return list of triggers, maybe empty if none
	 */
	private List<CampaignTrigger> getTriggersForTriggerConf(Campaign campaign, CampaignTriggerConf triggerConf) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query("triggers", Contracts.CampaignTriggerEntry.ALL_COLUMNS, "trigger_conf_identifier = ?",
				new String[] { String.valueOf(triggerConf.getDatabaseId())
				}, null, null, null);
		List<CampaignTrigger> triggers = getTriggerListFromCursor(cursor);
		cursor.close();
		for (CampaignTrigger trigger : triggers) {
			trigger.setEventConfs(getEventConfsForTrigger(campaign, trigger));
		}
		return triggers;
	}

	/**
	 * Retrieve geofencing areas associated to a given trigger conf
	 * 
	 * @param triggerConf
	 *            which contains geofencing areas
	 * @return list of geofencing areas, maybe empty if none
	 */
	private List<CampaignGeofencingArea> getGeofencingAreaForTriggerConf(CampaignTriggerConf triggerConf) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query("geofencing_areas", Contracts.CampaignGeofencingAreaEntry.ALL_COLUMNS,
				"trigger_conf_identifier = ?", new String[] { String.valueOf(triggerConf.getDatabaseId())
				}, null, null, null);
		List<CampaignGeofencingArea> geofencingAreas = getGeofencingAreaListFromCursor(cursor);
		cursor.close();
		return geofencingAreas;
	}

	/**
	 * Return a list of geofencing areas from a cursor
	 * 
	 * @param cursor
	 *            to retrieve result from
	 * @return list of geofencing areas
	 */
	private List<CampaignGeofencingArea> getGeofencingAreaListFromCursor(Cursor cursor) {
		List<CampaignGeofencingArea> geofencingAreas = new ArrayList<CampaignGeofencingArea>();
		while (cursor.moveToNext()) {
			CampaignGeofencingArea geofencingArea = StorageUtils.getGeofencingArea(cursor);
			geofencingAreas.add(geofencingArea);
		}
		return geofencingAreas;
	}

	/**
	 * Retrieve unless event associated to a given trigger conf
	 * 
	 * @param triggerConf
	 *            which contains the unless event
	 * @return unless event if found or null if not found
	 */
	private CampaignTriggerUnlessEvent getUnlessEventForTriggerConf(CampaignTriggerConf triggerConf) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query("unless_event", Contracts.CampaignTriggerConfUnlessEventEntry.ALL_COLUMNS,
				"trigger_conf_identifier = ?", new String[] { String.valueOf(triggerConf.getDatabaseId())
				}, null, null, null);
		CampaignTriggerUnlessEvent unlessEvent = null;
		// Only the first row is read, in keeping with the UNIQUE trigger_conf_identifier column.
		if (cursor.moveToFirst()) {
			unlessEvent = StorageUtils.getUnlessEvent(cursor);
			unlessEvent.setEvents(getEventsForUnlessEvent(unlessEvent));
		}
		cursor.close();
		return unlessEvent;
	}

	/**
	 * Return a list of triggers from a cursor
	 * 
	 * @param cursor
	 *            to retrieve result from
	 * @return list of triggers
	 */
	private List<CampaignTrigger> getTriggerListFromCursor(Cursor cursor) {
		List<CampaignTrigger> triggers = new ArrayList<CampaignTrigger>();
		while (cursor.moveToNext()) {
			CampaignTrigger trigger = StorageUtils.getTrigger(cursor);
			triggers.add(trigger);
		}
		return triggers;
	}

	/**
	 * Retrieve event confs for a given trigger
	 * 
	 * @param campaign
	 *            which contains given trigger
	 * @param trigger
	 *            for which event confs are required
	 * @return list of events
	 */
	private List<CampaignTriggerEventConf> getEventConfsForTrigger(Campaign campaign, CampaignTrigger trigger) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		Cursor cursor = db.query("event_conf", Contracts.CampaignEventConfEntry.ALL_COLUMNS, "trigger_identifier = ?",
				new String[] { String.valueOf(trigger.getDatabaseId())
				}, null, null, null);
		List<CampaignTriggerEventConf> eventConfs = getEventConfListFromCursor(cursor);
		cursor.close();
		for (CampaignTriggerEventConf eventConf : eventConfs) {
			eventConf.setEvent(getEventForEventConf(campaign, eventConf));
		}
		return eventConfs;
	}

	/**
	 * Return a list of event confs from a cursor
	 * 
	 * @param cursor
	 *            to retrieve result from
	 * @return list of event confs
	 */
	private List<CampaignTriggerEventConf> getEventConfListFromCursor(Cursor cursor) {
		List<CampaignTriggerEventConf> eventConfs = new ArrayList<CampaignTriggerEventConf>();
		while (cursor.moveToNext()) {
			CampaignTriggerEventConf eventConf = StorageUtils.getEventConf(cursor);
			eventConfs.add(eventConf);
		}
		return eventConfs;
	}

	/**
	 * Retrieve event for a given event conf
	 * 
	 * @param campaign
	 *            which contains given event conf
	 * @param eventConf
	 *            which contains event
	 * @return triggered event or null if not found (since database relation
	 *         must be correct, null shouldn't be possible)
	 */
	private CampaignTriggerEvent getEventForEventConf(Campaign campaign, CampaignTriggerEventConf eventConf) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		String[] queryParams = new String[] { String.valueOf(eventConf.getDatabaseId()), String.valueOf(0)
		};
		// The is_unless_event filter keeps an unless event whose row id equals this event conf id
		// from matching. Only the first matching row is used, because each event conf owns a
		// single event.
		Cursor cursor = db.query("events", Contracts.CampaignEventEntry.ALL_COLUMNS, "event_conf_identifier = ? AND is_unless_event = ?",
				queryParams, null, null, null, "1");
		CampaignTriggerEvent event = null;
		if (cursor.moveToFirst()) {
			event = StorageUtils.getEvent(cursor);
			event.setCampaign(campaign);
		} else {
			Ln.d(TAG, "Cannot retrieve event for event conf : " + eventConf.getDatabaseId());
		}
		cursor.close();
		return event;
	}

	/**
	 * Returns the name of the first event whose detail string matches, or null when no event
	 * matches. When several campaigns share a detail string, the row picked is not defined.
	 */
	public String getTriggerEventName(String triggerDetails) {
		String triggerName = null;
		SQLiteDatabase db = getHelper().getReadableDatabase();
		String[] queryParams = new String[] { triggerDetails
		};
		Cursor cursor = db.query("events", Contracts.CampaignEventEntry.ALL_COLUMNS, "detail_string =  ? ", queryParams, null, null, null, "1");
		if (cursor.moveToFirst()) {
			triggerName = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return triggerName;
	}

	/**
	 * Retrieve events associated to a given unless event
	 * 
	 * @param unlessEvent
	 *            which contains events
	 * @return list of events or empty list if none
	 */
	private List<CampaignTriggerEvent> getEventsForUnlessEvent(CampaignTriggerUnlessEvent unlessEvent) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		String[] queryParams = new String[] { String.valueOf(unlessEvent.getDatabaseId()), String.valueOf(1)
		};
		// The filter on 1 keeps the unless event's own events apart from trigger events whose
		// event_conf id happens to be equal.
		Cursor cursor = db.query("events", Contracts.CampaignEventEntry.ALL_COLUMNS, "event_conf_identifier = ? AND is_unless_event = ?",
				queryParams, null, null, null);
		List<CampaignTriggerEvent> events = getEventListFromCursor(cursor);
		cursor.close();
		return events;
	}

	/**
	 * Return a list of events from a cursor
	 * 
	 * @param cursor
	 *            to retrieve result from
	 * @return list of events
	 */
	private List<CampaignTriggerEvent> getEventListFromCursor(Cursor cursor) {
		List<CampaignTriggerEvent> events = new ArrayList<CampaignTriggerEvent>();
		while (cursor.moveToNext()) {
			CampaignTriggerEvent event = StorageUtils.getEvent(cursor);
			events.add(event);
		}
		return events;
	}

	/**
	 * Delete triggers for a campaign because a campaign is not every time when
	 * we mark as viewed
	 * 
	 * @param campaign
	 *            to delete triggers for
	 */
	public void deleteCampaignTriggers(Campaign campaign) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		int hasBeenDeleted = 0;
		String[] selectionArgs = new String[] { String.valueOf(campaign.getIdentifier())
		};
		// All six tables are keyed by campaign_identifier, so the whole trigger tree goes without
		// walking the parent links.
		hasBeenDeleted += db.delete("triggers_confs", "campaign_identifier=?", selectionArgs);
		hasBeenDeleted += db.delete("unless_event", "campaign_identifier=?", selectionArgs);
		hasBeenDeleted += db.delete("triggers", "campaign_identifier=?", selectionArgs);
		hasBeenDeleted += db.delete("event_conf", "campaign_identifier=?", selectionArgs);
		hasBeenDeleted += db.delete("events", "campaign_identifier=?", selectionArgs);
		hasBeenDeleted += db.delete("geofencing_areas", "campaign_identifier=?", selectionArgs);
		// The viewed-template cleanup runs only when at least one trigger row existed. A campaign
		// without triggers never reaches it.
		if (0 < hasBeenDeleted) {
			InAppTemplateManager.deleteCampaignViewed(campaign.getIdentifier());
		}
	}

	/**
	 * Reset the triggers of an every time campaign once it has been viewed
	 * 
	 * @param campaign
	 *            to reset triggers for
	 */
	private void resetCampaignTriggers(Campaign campaign) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		String[] selectionArgs = new String[] { String.valueOf(campaign.getIdentifier())
		};
		ContentValues valuesEventConf = new ContentValues();
		valuesEventConf.put("count", 0);
		// Setting the counts to 0 and the unless flags to 0 lets an every-time campaign be
		// triggered again from scratch. The tree structure itself is kept.
		db.update("event_conf", valuesEventConf, "campaign_identifier=?", selectionArgs);
		ContentValues valuesEvent = new ContentValues();
		valuesEvent.put("unless_event_triggered", 0);
		db.update("events", valuesEvent, "campaign_identifier=?", selectionArgs);
	}

	public void deleteAttributes(List<FAAttribute> attributes) {
		for (FAAttribute faAttribute : attributes) {
			deleteAttribute(faAttribute);
		}
	}

	/**
	 * Removes every attribute row for all customers. The method is synchronized, but the other
	 * attribute methods are not.
	 */
	public synchronized void clearAttributes() {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.delete("user_attribute", null, null);
	}

	private void deleteAttribute(FAAttribute faAttribute) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		// attribute_value is not part of the match, so every value stored under this key, customer
		// and action is removed.
		db.delete("user_attribute", "attribute_key = ? and  customer_id = ? and  action_type =  ?   ",
				new String[] { faAttribute.getAttributeKey(), faAttribute.getCustomerId(), faAttribute.getActionType()
				});
	}

	public void deleteAttribute(String key, String customerId) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		// Removes the key for this customer under every action type and every value.
		db.delete("user_attribute", "attribute_key = ? and  customer_id = ?   ", new String[] { key, customerId
		});
	}

	public void deleteAttribute(String key, String customerId, Action unset) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		db.delete("user_attribute", "attribute_key = ? and  customer_id = ? and  action_type =  ?   ",
				new String[] { key, customerId, unset.getAction()
				});
	}

	/**
	 * Delete the attributes matching key, customer id, value and action
	 * 
	 * @param key
	 * @param customerId
	 * @param action
	 * @param value
	 */
	public void deleteAttribute(String key, String customerId, Action action, String value) {
		SQLiteDatabase db = getHelper().getWritableDatabase();
		// A null value cannot be bound as a selection argument, so rows whose stored value is null
		// need one of the other overloads.
		db.delete("user_attribute", "attribute_key = ? and  customer_id = ? and  attribute_value = ? and  action_type =  ?   ",
				new String[] { key, customerId, value, action.getAction()
				});
	}

	public List<InAppCampaign> loadInAppCampaigns() {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		String currentDate = String.valueOf(new Date().getTime());
		// In-app templates are matched on their type string and end date only, so templates whose
		// start date is still in the future are also loaded.
		Cursor cursor = db.query("campaigns", Contracts.CampaignEntry.ALL_COLUMNS, "type  =  ? AND end_date >= ? AND viewed = 0",
		new String[] { "faiatemplate", currentDate
		}, null, null, "_id DESC");
		List<Campaign> campaigns = getCampaignListFromCursor(cursor);
		cursor.close();
		return InAppCampaign.filter(campaigns);
	}

	public void markAsRead(int state, String... messages) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("state", state);
		// Each id is updated on its own, so ids that match no row are skipped silently. An empty
		// varargs call changes nothing.
		for (String message : messages) {
			db.update("fa_push_message", values, "id = ? ", new String[] {
					String.valueOf(message)
			});
		}
	}

	public void deleteFollowMessage(String... ids) {
		SQLiteDatabase db = getHelper().getReadableDatabase();
		// Ids that match no row are ignored. Each delete stands alone, so earlier deletes stay in
		// place if a later one throws.
		for (String follomessageId : ids) {
			db.delete("fa_push_message", "id = ? ", new String[] { String.valueOf(follomessageId)
			});
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Table creation order carries no dependency because the schema declares no foreign
			// keys. Parent links are plain columns filled in by the insert methods.
			db.execSQL(CREATE_SESSIONS_TABLE);
			db.execSQL(CREATE_LOGS_TABLE);
			db.execSQL(CREATE_CAMPAIGNS_TABLE);
			db.execSQL(CREATE_TRIGGER_CONF_TABLE);
			db.execSQL(CREATE_TRIGGER_CONF_UNLESS_EVENT_TABLE);
			db.execSQL(CREATE_TRIGGER_TABLE);
			db.execSQL(CREATE_EVENT_CONF_TABLE);
			db.execSQL(CREATE_EVENT_TABLE);
			db.execSQL(CREATE_GEOFENCING_AREA_TABLE);
			db.execSQL(CREATE_ATTRIBUTE_TABLE);
			db.execSQL(CREATE_FOLLOW_PUSH_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			handleMigration(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			handleMigration(db);
		}

		/**
		 * Any version change, up or down, drops every table and recreates the current schema.
		 * Stored sessions, unsent logs, campaigns, attributes and push messages are all lost, so
		 * bumping DATABASE_VERSION wipes local data rather than migrating it.
		 */
		private void handleMigration(SQLiteDatabase db) {
			deleteTables(db);
			onCreate(db);
		}

		/**
		 * Each table created in onCreate needs a matching DROP here. A table missing from this
		 * list would survive a migration, and the following CREATE TABLE in onCreate would fail
		 * because the table already exists.
		 */
		private void deleteTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS sessions");
			db.execSQL("DROP TABLE IF EXISTS logs");
			db.execSQL("DROP TABLE IF EXISTS campaigns");
			db.execSQL("DROP TABLE IF EXISTS triggers_confs");
			db.execSQL("DROP TABLE IF EXISTS unless_event");
			db.execSQL("DROP TABLE IF EXISTS triggers");
			db.execSQL("DROP TABLE IF EXISTS event_conf");
			db.execSQL("DROP TABLE IF EXISTS events");
			db.execSQL("DROP TABLE IF EXISTS geofencing_areas");
			db.execSQL("DROP TABLE IF EXISTS user_attribute");
			db.execSQL("DROP TABLE IF EXISTS fa_push_message");
		}

	}
}
