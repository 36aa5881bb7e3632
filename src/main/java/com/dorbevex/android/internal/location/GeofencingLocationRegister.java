/*
 * Keeps the Play services geofences in step with the campaigns' geofencing areas. It compares them
 * with the area ids saved in a private SharedPreferences file. register loads the campaigns from
 * the Database and passes their areas to the Hub's shared register. registerGeofences asks
 * FaLocationManager to remove ids that are gone and add only new areas, then saves every current
 * id. The saved list is written whether or not those add and remove calls took effect.
 */
package com.dorbevex.android.internal.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.campaign.CampaignTriggerManager;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignGeofencingArea;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeofencingLocationRegister {

    private static final String PREFS_NAME = "dorbevex_geofencing";
    private static final String KEY_LOADED_GEOFENCES = "LOADED_GEOFENCES";
    /**
     * Ids are joined with this separator on save and split on it on load, so area ids are expected
     * to contain no comma.
     */
    private static final String KEY_SEPARATOR = ",";

    public void register(Context context) {
        Database database = new Database(context);
        CampaignTriggerManager campaignTriggerManager = new CampaignTriggerManager(database);
        campaignTriggerManager.loadCampaigns();
        Hub.getGeofencingLocationRegister().registerGeofences(context, campaignTriggerManager.getAllGeofencingAreas());
    }

    /**
     * This method will simplify the process of updating the geofences so we're only adding geofences that aren't already
     * registered and remove geofences that are registered but not needed anymore
     *
     * @param geofencingAreas the area to monitor
     */
    public void registerGeofences(Context context, List<CampaignGeofencingArea> geofencingAreas) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Example: saved "a,b" and current areas a and c give removals [b], additions [c], and
        // "a,c" saved afterwards.
        List<String> previouslyRegisteredGeofenceRequestIds = loadGeofenceRequestIds(prefs);

        List<String> registeredGeofenceRequestIds = new ArrayList<>();
        List<CampaignGeofencingArea> geofencingAreasToRegister = new ArrayList<>();

        for (CampaignGeofencingArea geofencingArea : geofencingAreas) {
            String areaId = geofencingArea.getAreaId();
            // Every current id is recorded, new or not, so the saved list is the full current set
            // rather than only the additions.
            registeredGeofenceRequestIds.add(areaId);
            if (!previouslyRegisteredGeofenceRequestIds.contains(areaId)) {
                geofencingAreasToRegister.add(geofencingArea); // Adding new geofence
            }
        }

        List<String> geofencesToBeRemoved = new ArrayList<>();
        for (String key : previouslyRegisteredGeofenceRequestIds) {
            if (!registeredGeofenceRequestIds.contains(key)) {
                // Removing a geofence previously registered
                geofencesToBeRemoved.add(key);
            }
        }

        // Removals are issued before additions; each call is skipped when its list is empty.
        if (!geofencesToBeRemoved.isEmpty()) {
            Hub.getFaLocationManager().remove(geofencesToBeRemoved);
        }

        if (!geofencingAreasToRegister.isEmpty()) {
            Hub.getFaLocationManager().add(geofencingAreasToRegister);
        }

        saveGeofenceRequestIds(registeredGeofenceRequestIds, prefs);
    }

    @SuppressLint("CommitPrefEdits")
    private void saveGeofenceRequestIds(List<String> geofenceRequestId, android.content.SharedPreferences prefs) {
        String alreadyRegisteredIds = TextUtils.join(KEY_SEPARATOR, geofenceRequestId);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_LOADED_GEOFENCES, alreadyRegisteredIds);
        PrefsUtils.commitOrApply(editor);
    }

    private List<String> loadGeofenceRequestIds(SharedPreferences prefs) {
        List<String> list = new ArrayList<>();
        // Null before the first save, which gives an empty list, so every area counts as new.
        String alreadyRegisteredIds = prefs.getString(KEY_LOADED_GEOFENCES, null);
        if (alreadyRegisteredIds != null) {
            list.addAll(Arrays.asList(alreadyRegisteredIds.split(KEY_SEPARATOR)));
        }
        return list;
    }

}
