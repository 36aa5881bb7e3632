/*
 * Plain mutable holder for one inbox message, filled through its setters and read back through
 * getters that mostly implement the Message interface. Nothing in the class validates or links its
 * fields, so each value is returned exactly as it was last set. Two flags, isPush and isInApp,
 * mark the message's kind and are independent of each other. FollowInboxManager.save checks isPush
 * before isInApp, so a message flagged as both is stored as a notification whenever push saving is
 * enabled.
 */
package com.dorbevex.android.internal.inbox;

import com.messaging.PushMessageHelper.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The same instance is what FollowInboxManager stores and what its get(id) hands back, so setters
 * called on it after loading change only this copy in memory.
 */
public class FollowMessage implements Message {

    /**
     * Expected values for layout; setLayout accepts any string and nothing here compares against
     * these.
     */
    public static final String LAYOUT_NOTIFICATION = "notif";
    public static final String LAYOUT_FULL_SCREEN = "fullscreen";
    public static final String LAYOUT_POPUP = "popup";

    /**
     * Expected values for messageType; like the layout constants, they are not enforced by the
     * setter.
     */
    public static final String TYPE_URL = "url";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_TEMPLATE = "template";
    public static final String TYPE_EVALUATION = "evaluation";

    private String layout;
    private String title;
    private String body;
    private String campaignId;
    private String deepLinkUrl;
    private String id;
    private String url;
    private String category;
    private String messageType;
    private boolean isRead;
    /**
     * Starts as an empty map, so getParams is non-null until setParams is given null. setParams
     * stores the caller's map reference itself, so later changes to that map show through
     * getParams.
     */
    private Map<String, String> params = new HashMap<>();
    private Date receivedDate;
    private JSONObject rawData;
    /**
     * Neither flag is derived from layout or messageType; whoever builds the message must set
     * them, and both default to false, which makes FollowInboxManager.save store nothing.
     */
    private boolean isInApp;
    private boolean isPush;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Defaults to false, so a newly built message reads as unread until this is called.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsInApp(boolean isInApp) {
        this.isInApp = isInApp;
    }

    public void setIsPush(boolean isPush) {
        this.isPush = isPush;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public String getMessageType() {
        return messageType;
    }

    @Override
    public JSONObject getRawData() {
        return rawData;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public boolean isInApp() {
        return isInApp;
    }

    @Override
    public boolean isPush() {
        return isPush;
    }
}
