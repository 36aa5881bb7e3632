/*
 * Turns campaign JSON into typed campaign objects and decides when a campaign's triggers fire or
 * cancel it. parse reads the shared fields, passes the "contents" object to createCampaign, which
 * picks a subclass parser by type string, and then fills name, dates, content, delay and trigger
 * configuration on the result. shouldTrigger combines every trigger's result with the configured
 * boolean logic, feeding it the geofencing areas found by getMatchingGeofencingAreas. shouldCancel
 * combines the unless events the same way. Equality and hashing use only the identifier, and the
 * parcel form carries only identifier, content and delay.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.inbox.FollowPushAdapter;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.object.campaigns.trigger.BooleanLogic;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignGeofencingArea;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTrigger;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerConf;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEvent;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerEventConf;
import com.dorbevex.android.internal.object.campaigns.trigger.CampaignTriggerUnlessEvent;
import com.dorbevex.android.internal.utils.DateUtils;
import com.dorbevex.android.internal.utils.Ln;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Campaign implements Parcelable, FollowPushAdapter {

    private static final String KEY_CAMPAIGN_CONTENTS = "contents";
    private static final String KEY_CAMPAIGN_DELAY = "delay";
    private static final String KEY_CAMPAIGN_END_DATE = "end_date";
    private static final String KEY_CAMPAIGN_END_INSTANT = "end_instant";
    private static final String KEY_CAMPAIGN_IDENTIFIER = "identifier";
    private static final String KEY_CAMPAIGN_NAME = "name";
    private static final String KEY_CAMPAIGN_START_DATE = "start_date";
    private static final String KEY_CAMPAIGN_START_INSTANT = "start_instant";
    private static final String KEY_CAMPAIGN_TRIGGERS_CONF = "triggers_conf";
    private static final String KEY_CAMPAIGN_TYPE = "type";
    /**
     * Not filled by parse and not written to the parcel; it changes only through setDatabaseId.
     */
    private long databaseId;
    private String identifier;
    private CampaignType type;
    private String name;
    private Date startDate;
    private Date endDate;
    //Content of the campaign
    private String content;
    private boolean isViewed;
    /**
     * True when triggers_conf held a value at parse time, whether or not triggerConf itself came
     * out non-null.
     */
    private boolean hasTrigger;
    private boolean isTriggered;
    private boolean isCanceled;
    /**
     * A 0 value is no delay.
     */
    private int delay;
    private CampaignTriggerConf triggerConf;
    /**
     * The whole campaign JSON kept by parse and passed on in follow messages; it stays null for
     * campaigns rebuilt from a Parcel or built through a subclass constructor.
     */
    private JSONObject rawData;

    public Campaign() {
    }

    /**
     * Reads identifier, content and delay in the same order writeToParcel writes them; type,
     * triggerConf and the other fields keep their defaults.
     */
    Campaign(Parcel in) {
        this.identifier = in.readString();
        this.content = in.readString();
        this.delay = in.readInt();
    }

    /**
     * Types are tried in a fixed order, and each is matched case-insensitively against all its
     * aliases, so "automated_rich" reaches RichCampaign.parse. An unknown type is logged and gives
     * null, which parse passes on and parseList skips.
     */
    public static Campaign createCampaign(String identifier, String type, JSONObject contents) throws JSONException {
        Campaign campaign;
        if (CampaignType.CLASSIC.matchString(type)) {
            campaign = ClassicCampaign.parse(identifier, contents);
        } else if (CampaignType.EVALUATION.matchString(type)) {
            campaign = EvaluationCampaign.parse(identifier, contents);
        } else if (CampaignType.RICH.matchString(type)) {
            campaign = RichCampaign.parse(identifier, contents);
        } else if (CampaignType.LOCAL_NOTIFICATION.matchString(type)) {
            campaign = LocalNotificationCampaign.parse(identifier, contents);
        } else if (CampaignType.IN_APP.matchString(type)) {
            campaign = InAppCampaign.parse(identifier, contents);
        } else {
            Ln.e(DorbeVex.class.getSimpleName(), "Unknown type : " + type);
            return null;
        }
        return campaign;
    }

    /**
     * Each value in the map must be a JSON object, or getJSONObject throws; entries for which
     * parse gives null are dropped, and the order follows json.keys().
     */
    public static List<Campaign> parseList(JSONObject json) throws JSONException {
        List<Campaign> campaigns = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            Campaign campaign = parse(json.getJSONObject(key));
            if (campaign != null) {
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }

    /**
     * type and identifier are required and throw when absent. A missing or non-object contents
     * returns null before any subclass is built. name is also required, but it is read only after
     * the subclass parser has run.
     */
    public static Campaign parse(JSONObject json) throws JSONException {
        String type = json.getString(KEY_CAMPAIGN_TYPE);
        String identifier = json.getString(KEY_CAMPAIGN_IDENTIFIER);
        JSONObject jsonContents = json.optJSONObject(KEY_CAMPAIGN_CONTENTS);

        if (jsonContents == null) {
            return null;
        }

        Campaign campaign = createCampaign(identifier, type, jsonContents);

        if (campaign == null) {
            return null;
        }

        campaign.rawData = json;
        campaign.setName(json.getString(KEY_CAMPAIGN_NAME));
        // Checked once so that the same answer both gates trigger parsing and sets hasTrigger.
        final boolean foundTrigger = JsonUtils.isValuePresentForKey(json, KEY_CAMPAIGN_TRIGGERS_CONF);
        // start_instant wins whenever that key exists; otherwise start_date is read through
        // JsonUtils, and the end date follows the same rule.
        campaign.setStartDate(json.has(KEY_CAMPAIGN_START_INSTANT) ? DateUtils.parseDate(json.getString(KEY_CAMPAIGN_START_INSTANT)) : JsonUtils.dateForKey(json, KEY_CAMPAIGN_START_DATE));
        campaign.setEndDate(json.has(KEY_CAMPAIGN_END_INSTANT) ? DateUtils.parseDate(json.getString(KEY_CAMPAIGN_END_INSTANT)) : JsonUtils.dateForKey(json, KEY_CAMPAIGN_END_DATE));
        // Safe to call getJSONObject here because a missing contents object already returned null
        // above; the object is kept as its JSON string.
        campaign.setContent(json.getJSONObject(KEY_CAMPAIGN_CONTENTS).toString());
        // optInt falls back to 0, meaning no delay, when the key is absent or not a number.
        campaign.setDelay(json.optInt(KEY_CAMPAIGN_DELAY, 0));
        if (foundTrigger) {
            campaign.setTriggerConf(CampaignTriggerConf.parse(json.optJSONObject(KEY_CAMPAIGN_TRIGGERS_CONF)));
        }
        campaign.setHasTrigger(foundTrigger);
        return campaign;
    }

    /**
     * Flattens the event configurations of all triggers into a new list; a trigger whose list is
     * null adds nothing, and a campaign without triggerConf gives an empty list.
     */
    public List<CampaignTriggerEventConf> getAllTriggerEventConfs() {
        final List<CampaignTriggerEventConf> confs = new ArrayList<>();

        if (triggerConf == null) {
            return confs;
        }

        for (final CampaignTrigger campaignTrigger : triggerConf.getCampaignTriggers()) {
            final List<CampaignTriggerEventConf> eventConfs = campaignTrigger.getEventConfs();
            if (eventConfs != null) {
                confs.addAll(eventConfs);
            }
        }

        return confs;
    }

    /**
     * Gives a new empty list when there is no trigger configuration or no unless event; otherwise
     * it returns whatever the unless event holds.
     */
    public List<CampaignTriggerEvent> getAllUnlessEvents() {
        if (triggerConf == null) {
            return new ArrayList<>();
        }
        final CampaignTriggerUnlessEvent unlessEvent = triggerConf.getUnlessEvent();
        if (unlessEvent == null) {
            return new ArrayList<>();
        }
        return unlessEvent.getEvents();
    }

    /**
     * Starts from the logic's neutral value and folds in each trigger in order, so for triggers A
     * and B the result is process(process(neutral, A), B). A null logic defaults to OR, and no
     * configuration or a null trigger list gives false.
     */
    public boolean shouldTrigger(Location loc, String logName, int logTrigger) {
        if (triggerConf == null) {
            return false;
        }

        List<CampaignTrigger> campaignTriggers = triggerConf.getCampaignTriggers();

        if (campaignTriggers == null) {
            return false;
        }

        BooleanLogic logic = triggerConf.getBooleanLogic();

        if (logic == null) {
            logic = BooleanLogic.OR;
        }

        boolean shouldTrigger = logic.getNeutral();

        // Computed once, so every trigger is tested against the same list of area ids.
        List<String> areaIds = getMatchingGeofencingAreas(loc, logName);

        for (CampaignTrigger trigger : campaignTriggers) {
            // Every trigger is evaluated, because the loop has no early exit even when the result
            // can no longer change.
            shouldTrigger = logic.process(shouldTrigger, trigger.isTriggered(areaIds, logTrigger));
        }

        return shouldTrigger;
    }

    /**
     * Get all the {@link CampaignGeofencingArea} where the location match.
     *
     * @param loc     Location to test.
     * @param logName log event name to test.
     * @return List of {@link CampaignGeofencingArea} id where the location is inside.
     */
    public List<String> getMatchingGeofencingAreas(Location loc, String logName) {
        // An area counts only when logName equals "FALogNameUserEnteredArea", ignoring case, and
        // the distance in metres from Location.distanceTo is strictly below the radius. With a
        // radius of 100, a distance of 99.5 matches and 100 does not. For any other log name the
        // list stays empty.
        List<String> areaIds = new ArrayList<>();

        if (loc == null || triggerConf == null) {
            return areaIds;
        }

        List<CampaignGeofencingArea> areas = triggerConf.getGeofencingAreas();
        if (areas != null) {
            for (CampaignGeofencingArea area : areas) {
                float distance = loc.distanceTo(area.getLocation());
                if ("FALogNameUserEnteredArea".equalsIgnoreCase(logName) && distance < area.getRadius()) {
                    areaIds.add(area.getAreaId());
                }
            }
        }

        return areaIds;
    }


    /**
     * Folds isUnlessEventTriggered over the unless events with their own logic, defaulting to OR.
     * No configuration or no unless event gives false, and a null event list gives the neutral
     * value.
     */
    public boolean shouldCancel() {

        if (triggerConf == null) {
            return false;
        }

        final CampaignTriggerUnlessEvent unlessEvent = triggerConf.getUnlessEvent();
        if (unlessEvent == null) {
            return false;
        }

        BooleanLogic logic = unlessEvent.getBooleanLogic();

        if (logic == null) {
            logic = BooleanLogic.OR;
        }

        boolean shouldCancel = logic.getNeutral();

        final List<CampaignTriggerEvent> events = unlessEvent.getEvents();

        if (events == null) {
            return shouldCancel;
        }

        for (final CampaignTriggerEvent event : events) {
            shouldCancel = logic.process(shouldCancel, event.isUnlessEventTriggered());
        }

        return shouldCancel;
    }

    /**
     * Gives a new empty list when no trigger configuration was parsed.
     */
    public List<? extends CampaignGeofencingArea> getAllGeofences() {
        if (triggerConf == null) {
            return new ArrayList<>();
        }

        return triggerConf.getAllGeofences();
    }

    /**
     * False when no trigger configuration exists.
     */
    public boolean isEveryTime() {
        return triggerConf != null && triggerConf.isEveryTime();
    }

    /**
     * Null when no trigger configuration exists.
     */
    public CampaignTriggerEvent getLocationInAreaEvent() {
        if (triggerConf != null) {
            return triggerConf.getLocationInAreaEvent();
        }

        return null;
    }

    /**
     * Database ID.
     */
    public long getDatabaseId() {
        return this.databaseId;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The identifier drives equals and hashCode, so changing it while the campaign sits in a
     * hash-based collection breaks lookups.
     */
    void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public CampaignType getCampaignType() {
        return this.type;
    }

    void setType(CampaignType type) {
        this.type = type;
    }

    public boolean hasTrigger() {
        return hasTrigger;
    }

    public void setHasTrigger(boolean hasTrigger) {
        this.hasTrigger = hasTrigger;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getContent() {
        return this.content;
    }

    void setContent(String content) {
        this.content = content;
    }

    public boolean isViewed() {
        return this.isViewed;
    }

    public void setViewed(boolean viewed) {
        this.isViewed = viewed;
    }

    public int getDelay() {
        return this.delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public CampaignTriggerConf getTriggerConf() {
        return triggerConf;
    }

    public void setTriggerConf(CampaignTriggerConf triggerConf) {
        this.triggerConf = triggerConf;
    }

    public boolean isTriggered() {
        return this.isTriggered;
    }

    public void setTriggered(boolean isTriggered) {
        this.isTriggered = isTriggered;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public String toString() {
        return "Campaign{" +
                "databaseId=" + databaseId +
                ", identifier='" + this.identifier + '\'' +
                ", name='" + this.name + '\'' +
                ", startDate=" + this.startDate +
                ", endDate=" + this.endDate +
                ", type=" + this.type +
                ", content='" + this.content + '\'' +
                ", isViewed=" + this.isViewed + '\'' +
                ", isTriggered=" + this.isTriggered + '\'' +
                ", isCanceled=" + this.isCanceled + '\'' +
                ", delay=" + this.delay + '\'' +
                '}';
    }

    /**
     * Two campaigns are equal when their identifiers match, even if they have different
     * subclasses; this requires a non-null identifier on this side.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Campaign)) {
            return false;
        }

        final Campaign otherCampaign = (Campaign) obj;

        return this.identifier.equals(otherCampaign.identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this first and then append their own fields, so the read order in their
     * Parcel constructors must follow these three writes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(content);
        dest.writeInt(delay);
    }

    /**
     * Always builds a plain Campaign, so a subclass read back through this creator keeps only
     * identifier, content and delay.
     */
    public static final Parcelable.Creator<Campaign> CREATOR = new Parcelable.Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel source) {
            return new Campaign(source);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    /**
     * Base message with the campaign id and raw JSON; subclasses call this and then add body,
     * title, type and layout.
     */
    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage message = new FollowMessage();
        message.setCampaignId(getIdentifier());
        message.setRawData(rawData);

        return message;
    }

    /**
     * Each constant lists the type strings it accepts; the first one is what getValue returns.
     */
    public enum CampaignType {
        IN_APP("faiatemplate", "automated_faiatemplate"),
        CLASSIC("classic", "automated_classic"),
        RICH("rich", "automated_rich"),
        EVALUATION("evaluation", "automated_evaluation"),
        LOCAL_NOTIFICATION("local_notif");

        private final String[] values;

        CampaignType(String... values) {
            this.values = values;
        }

        /**
         * Case-insensitive, so "AUTOMATED_CLASSIC" matches CLASSIC; once one alias matches, the ||
         * stops the remaining comparisons.
         */
        boolean matchString(String other) {
            boolean match = false;

            for (String value : this.values) {
                match = match || value.equalsIgnoreCase(other);
            }

            return match;
        }

        public String getValue() {
            return this.values[0];
        }
    }
}
