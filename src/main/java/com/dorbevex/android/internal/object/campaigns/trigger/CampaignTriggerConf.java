/*
 * Holds one campaign's trigger configuration built from JSON: an every-time flag, boolean logic,
 * triggers, optional geofencing areas and an optional unless-event block. parse fills the optional
 * parts only when their keys carry a value, so those fields otherwise stay null. The getters
 * derive answers from the parsed triggers, asking each trigger in list order.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import com.dorbevex.android.internal.network.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignTriggerConf {

	private long databaseId;
	private boolean isEveryTime;
	private BooleanLogic booleanLogic;
	private List<CampaignTrigger> campaignTriggers;
	private List<CampaignGeofencingArea> geofencingAreas;
	private CampaignTriggerUnlessEvent unlessEvent;

	private static final String KEY_EVERY_TIME = "every_time";
	private static final String KEY_TRIGGERS = "triggers";
	private static final String KEY_GEOFENCING_AREAS = "geofencing_areas";
	private static final String KEY_BOOLEAN_LOGIC = "boolean_logic";
	private static final String KEY_UNLESS_EVENTS = "unless_events";
	
	public static CampaignTriggerConf parse(JSONObject jsonCampaignTriggerConf) throws JSONException {
        CampaignTriggerConf campaignTriggerConf = new CampaignTriggerConf();

        // every_time is required: getBoolean throws JSONException when it is missing or not a
        // boolean, and the whole parse fails.
        campaignTriggerConf.setEveryTime(jsonCampaignTriggerConf.getBoolean(KEY_EVERY_TIME));
        // optString gives an empty string when boolean_logic is absent, and that empty string is
        // what BooleanLogic.fromString receives.
        campaignTriggerConf.setBooleanLogic(BooleanLogic.fromString(jsonCampaignTriggerConf.optString(KEY_BOOLEAN_LOGIC)));

        if (JsonUtils.isValuePresentForKey(jsonCampaignTriggerConf, KEY_TRIGGERS)) {
        	campaignTriggerConf.setCampaignTriggers(CampaignTrigger.parseList(jsonCampaignTriggerConf.getJSONArray(KEY_TRIGGERS)));
        }
        
        if (JsonUtils.isValuePresentForKey(jsonCampaignTriggerConf, KEY_GEOFENCING_AREAS)) {
        	campaignTriggerConf.setGeofencingAreas(
        			CampaignGeofencingArea.parseList(jsonCampaignTriggerConf.getJSONArray(KEY_GEOFENCING_AREAS)));
        }
        
        if (JsonUtils.isValuePresentForKey(jsonCampaignTriggerConf, KEY_UNLESS_EVENTS)) {
        	campaignTriggerConf.setUnlessEvent(CampaignTriggerUnlessEvent.parse(jsonCampaignTriggerConf.getJSONObject(KEY_UNLESS_EVENTS)));
        }

        return campaignTriggerConf;
    }

	/**
	 * Never returns null: with no areas parsed it returns a fresh empty list, so changes to that
	 * list are not kept on this object. getGeofencingAreas returns the raw field, which can be
	 * null.
	 */
	public List<CampaignGeofencingArea> getAllGeofences() {
		if (geofencingAreas == null) {
			return new ArrayList<>();
		}
		return geofencingAreas;
	}

	/**
	 * Returns the first non-null event in trigger order. The check sits at the top of the loop, so
	 * an event from only the last trigger is still returned after the loop. The loop reads
	 * campaignTriggers directly, so the triggers must have been parsed or set.
	 */
	public CampaignTriggerEvent getLocationInAreaEvent() {
		CampaignTriggerEvent triggerEvent = null;
		for (CampaignTrigger campaignTrigger : campaignTriggers) {
			if (triggerEvent != null) return triggerEvent;
			triggerEvent = campaignTrigger.getLocationInAreaEvent();
		}
		return triggerEvent;
	}

	public long getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(long databaseId) {
		this.databaseId = databaseId;
	}

	/**
	 * The stored flag is overridden when the only trigger holds nothing but an app launch count:
	 * every_time true with one such trigger gives false.
	 */
	public boolean isEveryTime() {
		return isEveryTime && !hasOnlyAppLaunchCount();
	}

	private boolean hasOnlyAppLaunchCount() {
		return campaignTriggers != null && campaignTriggers.size() == 1 && campaignTriggers.get(0).hasOnlyAppLaunchCount();
	}

	public void setEveryTime(boolean isEveryTime) {
		this.isEveryTime = isEveryTime;
	}
	
	public BooleanLogic getBooleanLogic() {
		return booleanLogic;
	}

	public void setBooleanLogic(BooleanLogic booleanLogic) {
		this.booleanLogic = booleanLogic;
	}

	public List<CampaignTrigger> getCampaignTriggers() {
		return campaignTriggers;
	}

	public void setCampaignTriggers(List<CampaignTrigger> campaignTriggers) {
		this.campaignTriggers = campaignTriggers;
	}

	public List<CampaignGeofencingArea> getGeofencingAreas() {
		return geofencingAreas;
	}

	public void setGeofencingAreas(List<CampaignGeofencingArea> geofencingAreas) {
		this.geofencingAreas = geofencingAreas;
	}

	public CampaignTriggerUnlessEvent getUnlessEvent() {
		return unlessEvent;
	}

	public void setUnlessEvent(CampaignTriggerUnlessEvent unlessEvent) {
		this.unlessEvent = unlessEvent;
	}
}
