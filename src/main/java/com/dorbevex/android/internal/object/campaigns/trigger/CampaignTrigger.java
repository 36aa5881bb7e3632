/*
 * Parses a campaign's triggers from JSON and decides whether one fires by folding its event
 * conditions with its boolean logic. It also answers two shape questions the caller uses: whether
 * the trigger only counts app launches, and which location-in-area event it holds, if any.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One trigger of a campaign: event conditions combined with its boolean logic.
 */
public class CampaignTrigger {
	private static final String KEY_BOOLEAN_LOGIC = "boolean_logic";
	private static final String KEY_EVENT_CONFS = "event_confs";

	private long databaseId;
	private BooleanLogic booleanLogic;
	private List<CampaignTriggerEventConf> eventConfs;

	public static List<CampaignTrigger> parseList(JSONArray triggerArray) throws JSONException {
		List<CampaignTrigger> triggers = new ArrayList<>();
		for (int i = 0; i < triggerArray.length(); i++) {
			JSONObject jsonTrigger = triggerArray.getJSONObject(i);
			CampaignTrigger trigger = new CampaignTrigger();
			// optString gives "" for a missing key, which fromString turns into null; isTriggered
			// then falls back to OR.
			trigger.setBooleanLogic(BooleanLogic.fromString(jsonTrigger.optString(KEY_BOOLEAN_LOGIC)));
			// Without the array, eventConfs stays null and isTriggered always returns false.
			JSONArray jsonEventConfs = jsonTrigger.optJSONArray(KEY_EVENT_CONFS);
			if (jsonEventConfs != null) {
				trigger.setEventConfs(CampaignTriggerEventConf.parseList(jsonEventConfs));
			}
			triggers.add(trigger);
		}
		return triggers;
	}

	public boolean isTriggered(List<String> currentGeofencingAreas, int appLaunchCount) {
		// A trigger with no conditions never fires, whatever its logic.
		if (eventConfs == null || eventConfs.isEmpty()) return false;
		BooleanLogic logic = booleanLogic == null ? BooleanLogic.OR : booleanLogic;
		boolean triggered = logic.getNeutral();
		for (CampaignTriggerEventConf eventConf : eventConfs) {
			// Every condition is checked, with no early exit: AND over [true, true, false] runs
			// true, true, true, false and gives false, while OR over the same gives true.
			triggered = logic.process(triggered, eventConf.isTriggerReached(currentGeofencingAreas, appLaunchCount));
		}
		return triggered;
	}

	public boolean hasOnlyAppLaunchCount() {
		// True only for exactly one condition that is an app launch count; a list of two such
		// conditions gives false.
		return eventConfs != null && eventConfs.size() == 1 && eventConfs.get(0).isAppLaunchCount();
	}

	public CampaignTriggerEvent getLocationInAreaEvent() {
		if (eventConfs == null) return null;
		// Returns the first condition's location-in-area event in list order.
		for (CampaignTriggerEventConf eventConf : eventConfs) {
			CampaignTriggerEvent event = eventConf.getLocationInAreaEvent();
			if (event != null) return event;
		}
		return null;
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

	public List<CampaignTriggerEventConf> getEventConfs() {
		return eventConfs;
	}

	public void setEventConfs(List<CampaignTriggerEventConf> eventConfs) {
		this.eventConfs = eventConfs;
	}
}
