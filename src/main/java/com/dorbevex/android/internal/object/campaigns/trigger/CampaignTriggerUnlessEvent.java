/*
 * Parses the set of events that cancel a campaign, with the logic that combines them. The object
 * read back from storage carries its row id and logic, with events filled separately.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events that cancel a campaign, combined with their boolean logic.
 */
public class CampaignTriggerUnlessEvent {
	private static final String KEY_BOOLEAN_LOGIC = "boolean_logic";
	private static final String KEY_EVENTS = "events";

	private long databaseId;
	private BooleanLogic booleanLogic;
	private List<CampaignTriggerEvent> events;

	public static CampaignTriggerUnlessEvent parse(JSONObject jsonUnlessEvent) throws JSONException {
		CampaignTriggerUnlessEvent unlessEvent = new CampaignTriggerUnlessEvent();
		// A missing or unknown logic is stored as null; no fallback is applied here.
		unlessEvent.setBooleanLogic(BooleanLogic.fromString(jsonUnlessEvent.optString(KEY_BOOLEAN_LOGIC)));
		// Without the events array, the list stays null rather than empty.
		JSONArray jsonEvents = jsonUnlessEvent.optJSONArray(KEY_EVENTS);
		if (jsonEvents != null) {
			// Any JSONException from a single event aborts the whole parse.
			unlessEvent.setEvents(CampaignTriggerEvent.parseList(jsonEvents, true));
		}
		return unlessEvent;
	}

	public long getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(long databaseId) {
		this.databaseId = databaseId;
	}

	public BooleanLogic getBooleanLogic() {
		return booleanLogic;
	}

	public void setBooleanLogic(BooleanLogic booleanLogic) {
		this.booleanLogic = booleanLogic;
	}

	public List<CampaignTriggerEvent> getEvents() {
		return events;
	}

	public void setEvents(List<CampaignTriggerEvent> events) {
		this.events = events;
	}
}
