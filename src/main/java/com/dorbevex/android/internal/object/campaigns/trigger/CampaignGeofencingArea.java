/*
 * Parses geofence circles from JSON and turns each one into an Android Location for its centre or
 * a Play services Geofence for its area. The area id is what ties the two views and stored rows
 * back to one area.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A circle on the map that a campaign's trigger watches.
 */
public class CampaignGeofencingArea {
	private static final String KEY_AREA_ID = "area_id";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_RADIUS = "radius";

	private String areaId;
	/**
	 * Degrees, as passed to Location and the Geofence circular region.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Metres, as setCircularRegion takes it; stored as an int, so fractions are lost when parsing.
	 */
	private int radius;

	/**
	 * getString, getDouble and getInt throw on a missing or mistyped key, so one bad area fails
	 * the whole list.
	 */
	public static List<CampaignGeofencingArea> parseList(JSONArray areaArray) throws JSONException {
		List<CampaignGeofencingArea> areas = new ArrayList<>();
		for (int i = 0; i < areaArray.length(); i++) {
			JSONObject jsonArea = areaArray.getJSONObject(i);
			CampaignGeofencingArea area = new CampaignGeofencingArea();
			area.setAreaId(jsonArea.getString(KEY_AREA_ID));
			area.setLatitude(jsonArea.getDouble(KEY_LATITUDE));
			area.setLongitude(jsonArea.getDouble(KEY_LONGITUDE));
			area.setRadius(jsonArea.getInt(KEY_RADIUS));
			areas.add(area);
		}
		return areas;
	}

	public Location getLocation() {
		// The area id becomes the Location's provider name.
		Location location = new Location(areaId);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public Geofence getGeofence(int transitionType) {
		// The request id is the area id, so a geofence event can be matched back to this area; it
		// never expires, and only the given transition types are reported.
		return new Geofence.Builder()
				.setRequestId(areaId)
				.setCircularRegion(latitude, longitude, radius)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(transitionType)
				.build();
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
