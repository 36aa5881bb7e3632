/*
 * Holds one event condition of a trigger: an identifier, a threshold, an operator, an optional
 * event and a count supplied from outside. isTriggerReached checks three cases in order: the app
 * launch count identifier, then a location event that is an is-in-area event, and finally the
 * operator comparison of count against threshold. getLocationInAreaEvent applies the same location
 * test to expose that event.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignTriggerEventConf {

	private long databaseId;
	private String identifier;
	private int threshold;
	private Operator operator;
	private CampaignTriggerEvent event;
	/**
	 * parse does not set this value, so it stays 0 until setCount is called. isTriggerReached
	 * compares it against threshold.
	 */
	private int count;

	private static final String IDENTIFIER_APP_LAUNCH_COUNT = "app_launch_count";
	private static final String IDENTIFIER_LOCATION_EVENT = "location_event";
	
	private static final String KEY_IDENTIFIER = "identifier";
	private static final String KEY_THRESHOLD = "threshold";
	private static final String KEY_OPERATOR = "operator";
	private static final String KEY_EVENT = "event";

	public static List<CampaignTriggerEventConf> parseList(JSONArray eventConfArray) throws JSONException {
		List<CampaignTriggerEventConf> campaignTriggerEventConfs = new ArrayList<>();
		
		for (int i = 0; i < eventConfArray.length(); i++) {
			CampaignTriggerEventConf triggerEventConf = parse(eventConfArray.getJSONObject(i));
			campaignTriggerEventConfs.add(triggerEventConf);
		}
		
		return campaignTriggerEventConfs;
	}
	
	public static CampaignTriggerEventConf parse(JSONObject jsonEventConf) throws JSONException {		
		CampaignTriggerEventConf triggerEventConf = new CampaignTriggerEventConf();

		triggerEventConf.setIdentifier(jsonEventConf.optString(KEY_IDENTIFIER));
		// threshold falls back to 1 when the key is absent or not a number. A missing operator
		// becomes an empty string before Operator.fromString.
		triggerEventConf.setThreshold(jsonEventConf.optInt(KEY_THRESHOLD, 1));
		triggerEventConf.setOperator(Operator.fromString(jsonEventConf.optString(KEY_OPERATOR)));

		JSONObject jsonEvent = jsonEventConf.optJSONObject(KEY_EVENT);
		if (jsonEvent != null) {
			triggerEventConf.setEvent(CampaignTriggerEvent.parse(jsonEvent));
		}
		
		return triggerEventConf;
	}
	
	public boolean isTriggerReached(List<String> currentGeofencingAreas, int appLaunchCount) {

		// App launch conditions use equality only: threshold 5 is reached at launch count 5 and
		// not at 6.
		if (isAppLaunchCount()) return threshold == appLaunchCount;

		if (IDENTIFIER_LOCATION_EVENT.equals(identifier)
				&& event != null
				&& event.isLocationInAreaEvent()) {
			return currentGeofencingAreas.contains(event.getDetail());
		}

		// The non-strict operators include the threshold. With threshold 3 and count 3,
		// LESSER_THAN and GREATER_THAN give true, the strict operators give false, and any other
		// operator tests equality.
		switch (operator) {
			case LESSER_THAN:
				return count <= threshold;
			case STRICT_LESSER_THAN:
				return count < threshold;
			case GREATER_THAN:
				return count >= threshold;
			case STRICT_GREATER_THAN:
				return count > threshold;
			default:
				return count == threshold;
		}
	}

	public boolean isAppLaunchCount() {
		return IDENTIFIER_APP_LAUNCH_COUNT.equals(identifier);
	}

	/**
	 * Returns the event only when the location branch of isTriggerReached would apply, and null
	 * otherwise.
	 */
	public CampaignTriggerEvent getLocationInAreaEvent() {
		boolean hasGeofences = IDENTIFIER_LOCATION_EVENT.equals(identifier)
				&& event != null
				&& event.isLocationInAreaEvent();

		return hasGeofences ? event : null;
	}

	public long getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(long databaseId) {
		this.databaseId = databaseId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public Operator getOperator() {
		return operator;
	}

	public void setOperator(Operator operator) {
		this.operator = operator;
	}

	public CampaignTriggerEvent getEvent() {
		return event;
	}

	public void setEvent(CampaignTriggerEvent event) {
		this.event = event;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
