/*
 * Evaluates campaign triggers and cancel conditions against a cached campaign list, and saves each
 * change through Database. loadCampaigns or setCampaigns must run before any other method, since
 * they all iterate the list. loadCampaigns also caches the app launch count that shouldTrigger
 * receives. Logged events feed in two ways: incrementEventCountForLog bumps matching trigger-event
 * counters, and trigUnlessEventForLog flags the unless-events of triggered campaigns.
 * processTriggeredCampaigns and processCanceledCampaigns then return the campaigns whose state
 * they changed.
 */
package com.dorbevex.android.internal.campaign;

import android.location.Location;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.logger.LogManager;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignGeofencingArea;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEvent;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEventConf;
import com.dorbevex.android.internal.storage.Database;

import java.util.ArrayList;
import java.util.List;

public class CampaignTriggerManager {

    //
    // Fields
    //

    private final Database database;
    /**
     * Null until loadCampaigns or setCampaigns runs; the campaign objects are changed in place and
     * then saved.
     */
    private List<Campaign> campaigns;
    private LogManager logManager;
    /**
     * Snapshot taken at loadCampaigns; later launches are not seen until the next load or
     * setAppLaunchCount.
     */
    private int appLaunchCount;


    //
    // Initialization
    //

    public CampaignTriggerManager(Database db) {
        super();
        this.database = db;
        logManager = Hub.getLogManager();
    }


    //
    // Load campaigns
    //

    public void loadCampaigns() {
        campaigns = database.getCurrentCampaigns(true);
        appLaunchCount = Configuration.getAppLaunchCount();
    }

    //
    // Geofencing
    //

    public List<CampaignGeofencingArea> getAllGeofencingAreas() {
        List<CampaignGeofencingArea> geoAreas = new ArrayList<>();
        for (Campaign c : campaigns) {
            geoAreas.addAll(c.getAllGeofences());
        }
        return geoAreas;
    }

    //
    // Trig campaigns
    //

    public List<Campaign> processTriggeredCampaigns(Location location, String eventName) {
        List<Campaign> list = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            // Read before setTriggered, so the log below can tell a first trigger from a repeat.
            boolean alreadyTriggered = campaign.isTriggered();

            if (!campaign.isEveryTime() && alreadyTriggered) { // Skip campaign if already trigger except if "everytime" option is set
                continue;
            }

            if (campaign.shouldTrigger(location, eventName, appLaunchCount)) {
                // Logs on a first trigger, or on a re-trigger of a canceled every-time campaign.
                // An every-time campaign that is already triggered and not canceled is returned
                // again without a log.
                if (!alreadyTriggered || campaign.isCanceled()) {
                    logManager.log(3, "FALogNameTriggersReached", new Details(campaign.getIdentifier()));
                }
                campaign.setTriggered(true);
                database.updateCampaign(campaign);

                list.add(campaign);
            }
        }

        return list;
    }

    //
    // Cancel campaigns
    //

    public List<Campaign> processCanceledCampaigns() {
        List<Campaign> list = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            // Only triggered campaigns qualify, and a campaign already canceled is skipped, so
            // each one is canceled at most once.
            if (campaign.isTriggered() && !campaign.isCanceled() && campaign.shouldCancel()) {
                campaign.setCanceled(true);
                database.updateCampaign(campaign);

                list.add(campaign);
                logManager.log(3, "FALogNameUnlessConditionsReached", new Details(campaign.getIdentifier()));
            }
        }
        return list;
    }

    //
    // Events Tracking
    //

    public void incrementEventCountForLog(Log log, Location location) {
        // A null log or a null name is ignored before any event is checked.
        if (log == null || log.getName() == null) return;

        List<CampaignTriggerEventConf> events = getCampaignTriggerEventConfList();

        // Every conf of every cached campaign is checked, triggered or not.
        for (CampaignTriggerEventConf eventConf : events) {
            incrementEventCountForLogIfNecessary(log, eventConf, location);
        }
    }

    public void trigUnlessEventForLog(Log log, Location location) {
        if (log == null || log.getName() == null) return;

        // Only the unless-events of campaigns already triggered are checked here.
        List<CampaignTriggerEvent> events = getCampaignTriggerUnlessEventList(appLaunchCount);

        for (CampaignTriggerEvent event : events) {
            trigUnlessEventForLogIfNecessary(log, event, location);
        }
    }

    public List<CampaignTriggerEventConf> getCampaignTriggerEventConfList() {
        List<CampaignTriggerEventConf> campaignTriggerEventConfList = new ArrayList<>();

        for (Campaign campaign : campaigns) {
            List<CampaignTriggerEventConf> confs = campaign.getAllTriggerEventConfs();
            if (confs != null) {
                campaignTriggerEventConfList.addAll(confs);
            }
        }

        return campaignTriggerEventConfList;
    }

    public List<CampaignTriggerEvent> getCampaignTriggerUnlessEventList(int app_launch_count) {
        List<CampaignTriggerEvent> campaignTriggerUnlessEventList = new ArrayList<>();

        for (Campaign campaign : campaigns) {
            if (campaign.isTriggered()) { // only for triggered campaigns
                List<CampaignTriggerEvent> events = campaign.getAllUnlessEvents();
                if (events != null) {
                    campaignTriggerUnlessEventList.addAll(events);
                }
            }
        }

        return campaignTriggerUnlessEventList;
    }

    public void incrementEventCountForLogIfNecessary(Log log, CampaignTriggerEventConf eventConf, Location location) {
        // A conf without an event is skipped. Otherwise a match adds one to the stored count, for
        // example 2 becomes 3, and saves the conf.
        CampaignTriggerEvent event = eventConf.getEvent();

        if (event != null && event.isTriggeredByLog(log, location)) {
            eventConf.setCount(eventConf.getCount() + 1);
            database.updateCampaignEventConf(eventConf);
        }
    }

    public void trigUnlessEventForLogIfNecessary(Log log, CampaignTriggerEvent event, Location location) {
        if (event != null && event.isTriggeredByLog(log, location)) {
            // Only sets and saves the flag; no campaign is canceled here.
            event.setUnlessEventTriggered(true);
            database.updateCampaignEvent(event);
        }
    }

    //
    // Setters
    //

    public void setCampaigns(List<Campaign> campaigns) {
        // Replaces the cached list without touching the database or the launch count.
        this.campaigns = campaigns;
    }

    public void setLogManager(LogManager logManager) {
        this.logManager = logManager;
    }

    public void setAppLaunchCount(int appLaunchCount) {
        this.appLaunchCount = appLaunchCount;
    }

}
