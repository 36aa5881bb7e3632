/*
 * Popup campaign whose contents give a title, a body text, a dismiss label and a list of buttons.
 * The follow message reuses the base message and adds the text and title as a native popup.
 */
package com.dorbevex.android.internal.object.campaigns;

import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassicCampaign extends Campaign {

    private static final String KEY_MESSAGE_TITLE = "message_title";
    private static final String KEY_MESSAGE_CONTENTS = "message_contents";
    private static final String KEY_DISMISS_BTN = "dismiss_btn";
    private static final String KEY_BUTTONS = "buttons";
    private String title;
    private String text;
    private String dismissButtonText;
    private List<CampaignButton> campaignButtons;

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public String getDismissButtonText() {
        return dismissButtonText;
    }

    private void setDismissButtonText(String dismissButtonText) {
        this.dismissButtonText = dismissButtonText;
    }

    public List<CampaignButton> getCampaignButtons() {
        return campaignButtons;
    }

    private void setCampaignButtons(List<CampaignButton> campaignButtons) {
        this.campaignButtons = campaignButtons;
    }

    /**
     * Create a {@link ClassicCampaign} object from a valid JSON
     *
     * @param contents the "contents" key information
     * @return a valid {@link ClassicCampaign}
     * @throws JSONException
     */
    public static ClassicCampaign parse(String id, JSONObject contents) throws JSONException {
        // Every key is required: a missing one throws JSONException, which leaves Campaign.parse
        // without a result. Only the type and identifier are set here, and Campaign.parse fills
        // the shared fields afterwards.
        ClassicCampaign campaign = new ClassicCampaign();

        campaign.setType(CampaignType.CLASSIC);

        campaign.setIdentifier(id);
        campaign.setTitle(contents.getString(KEY_MESSAGE_TITLE));
        campaign.setText(contents.getString(KEY_MESSAGE_CONTENTS));
        campaign.setDismissButtonText(contents.getString(KEY_DISMISS_BTN));
        campaign.setCampaignButtons(CampaignButton.parseList(contents.getJSONArray(KEY_BUTTONS)));

        return campaign;
    }

    /**
     * The super call supplies the campaign id and raw JSON; the other fields are fixed for every
     * classic campaign.
     */
    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage message = super.createFollowMessage();
        message.setBody(this.text);
        message.setTitle(this.title);
        message.setMessageType("native");
        message.setLayout("popup");

        return message;
    }
}
