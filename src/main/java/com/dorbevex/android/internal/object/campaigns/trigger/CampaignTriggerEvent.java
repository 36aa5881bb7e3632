/*
 * Models one trigger event read from JSON (type, name, optional detail and hash) and decides
 * whether an incoming log fires it. parseList marks each event as an unless event or not, while
 * parse alone leaves that flag false. Area enter and exit logs match on detail alone. Other logs
 * match on name, type and detail, and then the owning campaign's is-in-area event can veto the
 * match.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import android.location.Location;
import android.text.TextUtils;

import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.campaigns.Campaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignTriggerEvent {

	private long databaseId;
    private int type;
    private String name;
    private String detail;
    private String hash;
    private boolean isUnlessEvent;
	private boolean isUnlessEventTriggered;
    private Campaign campaign;

    public static final String EVENT_NAME_ENTER_AREA = "EnterArea";
    public static final String EVENT_NAME_EXIT_AREA = "ExitArea";
    private static final String EVENT_NAME_IS_IN_AREA = "IsInArea";

    private static final String KEY_TYPE = "type";
	private static final String KEY_NAME = "name";
	private static final String KEY_DETAIL_STRING = "detail_string";
	private static final String KEY_DETAIL_HASH = "detail_hash";

	public static List<CampaignTriggerEvent> parseList(JSONArray triggerEventArray, boolean isUnlessEvent)
            throws JSONException {
		List<CampaignTriggerEvent> campaignTriggerEvents = new ArrayList<>();
		
		for (int i = 0; i < triggerEventArray.length(); i++) {
			CampaignTriggerEvent campaignTriggerEvent = parse(triggerEventArray.getJSONObject(i));
			campaignTriggerEvent.setUnlessEvent(isUnlessEvent);
			campaignTriggerEvents.add(campaignTriggerEvent);
		}
		
		return campaignTriggerEvents;
	}
	
	public static CampaignTriggerEvent parse(JSONObject jsonTriggerEvent) throws JSONException {
		CampaignTriggerEvent campaignTriggerEvent = new CampaignTriggerEvent();

		campaignTriggerEvent.setType(jsonTriggerEvent.getInt(KEY_TYPE));
		campaignTriggerEvent.setName(jsonTriggerEvent.getString(KEY_NAME));
		// Missing detail_string and detail_hash become empty strings through optString, so detail
		// is not null after parse. An empty detail lets any log detail match in the general case
		// below.
		campaignTriggerEvent.setDetail(jsonTriggerEvent.optString(KEY_DETAIL_STRING));
		campaignTriggerEvent.setHash(jsonTriggerEvent.optString(KEY_DETAIL_HASH));

		return campaignTriggerEvent;
	}

	public boolean isTriggeredByLog(Log log, Location currentLocation) {
		// Enter and exit area events match a log of type 3 with the fixed log name and compare
		// only the log detail with this detail, ignoring case. This event's own type is not
		// compared, and no area veto applies.
		if (name.equalsIgnoreCase(EVENT_NAME_ENTER_AREA) && "FALogNameUserEnteredArea".equalsIgnoreCase(log.getName())
				&& 3 == log.getLogType()) {
			return log.getDetails().getData().equalsIgnoreCase(this.detail);
		}

		if (name.equalsIgnoreCase(EVENT_NAME_EXIT_AREA) && "FALogNameUserExitedArea".equalsIgnoreCase(log.getName())
				&& 3 == log.getLogType()) {
			return log.getDetails().getData().equalsIgnoreCase(this.detail);
		}

		// In the general case name and type must match, and detail must be empty or equal to the
		// log detail. For example, name "purchase", type 1 and an empty detail match any
		// "purchase" log of type 1, whatever its detail.
		if (name.equalsIgnoreCase(log.getName()) && type == log.getLogType() && (TextUtils.isEmpty(detail)
                || log.getDetails().getData().equalsIgnoreCase(detail))) {
			return !isDisabledByLocationInAreaEvent(currentLocation, log.getName());
		}

		return false;
	}

	public boolean isLocationInAreaEvent() {
		// Uses a case-sensitive comparison, unlike the name checks in isTriggeredByLog.
		return EVENT_NAME_IS_IN_AREA.equals(name);
	}

	/**
	 * A match is vetoed only when a campaign is attached, that campaign has an is-in-area event,
	 * and its detail is not among the areas the campaign reports for the current location and this
	 * log name. With no campaign, or no such event, nothing is vetoed.
	 */
	private boolean isDisabledByLocationInAreaEvent(Location currentLocation, String name) {
		if (campaign != null) {
			CampaignTriggerEvent locationInAreaEvent = campaign.getLocationInAreaEvent();
			if (locationInAreaEvent != null) {
				List<String> currentMatchingAreas = campaign.getMatchingGeofencingAreas(currentLocation, name);
				return !currentMatchingAreas.contains(locationInAreaEvent.getDetail());
			}
		}
		return false;
	}

	public long getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(long databaseId) {
		this.databaseId = databaseId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public boolean isUnlessEvent() {
		return isUnlessEvent;
	}

	public void setUnlessEvent(boolean isUnlessEvent) {
		this.isUnlessEvent = isUnlessEvent;
	}

	public boolean isUnlessEventTriggered() {
		return isUnlessEventTriggered;
	}

	public void setUnlessEventTriggered(boolean unlessEventTriggered) {
		isUnlessEventTriggered = unlessEventTriggered;
	}

	public Campaign getCampaign() {
		return campaign;
	}

	public void setCampaign(Campaign campaign) {
		this.campaign = campaign;
	}
}
