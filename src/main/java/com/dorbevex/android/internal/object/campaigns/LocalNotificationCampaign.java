/*
 * Keeps a local-notification campaign's whole JSON payload as a string and turns it into a native
 * inbox message when asked.
 */
package com.dorbevex.android.internal.object.campaigns;

import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.object.PushData;

import org.json.JSONObject;

public class LocalNotificationCampaign extends Campaign {
    private String pushJsonData;

    /**
     * The full JSON text is stored instead of separate fields, so later parsing sees exactly what
     * was received.
     */
    public static Campaign parse(String identifier, JSONObject json) {
        LocalNotificationCampaign lnc = new LocalNotificationCampaign();
        lnc.setType(CampaignType.LOCAL_NOTIFICATION);
        lnc.setIdentifier(identifier);
        lnc.setPushJsonData(json.toString());
        return lnc;
    }

    public String getPushJsonData() {
        return pushJsonData;
    }

    private void setPushJsonData(String pushJsonData) {
        this.pushJsonData = pushJsonData;
    }

    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage res = null;
        // Any exception thrown before res is assigned, such as from unparsable stored JSON, leaves
        // res null, so callers can receive null.
        try {
            res = PushData.parse(new JSONObject(pushJsonData)).createFollowMessage();
            res.setMessageType("native");
            res.setLayout("notif");
        } catch (Exception ignored) {

        }
        return res;
    }
}
