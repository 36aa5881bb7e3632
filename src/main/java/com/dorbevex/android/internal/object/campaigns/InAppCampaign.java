/*
 * In-app template campaign whose contents give a display option and a url. parse builds it from
 * JSON, and a public constructor builds it from separate values. filter picks these campaigns out
 * of a mixed list by type. The parcel form appends the url and option after the base fields, and
 * the display checks read the option's type and size.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InAppCampaign extends Campaign {

    private static final String KEY_URL = "url";
    private String zipURL;
    /**
     * Starts as a default option so the type checks have an object before parse runs; parse
     * replaces it with what DisplayOption.parseOption returns.
     */
    private DisplayOption option = new DisplayOption();
    /**
     * Neither parsed nor parceled; it changes only through setContentURL.
     */
    private String contentURL;

    private InAppCampaign() {

    }

    /**
     * super reads the three base fields first, then zipURL and option follow in the order
     * writeToParcel writes them.
     */
    private InAppCampaign(Parcel in) {
        super(in);
        this.zipURL = in.readString();
        this.option = in.readParcelable(DisplayOption.class.getClassLoader());
    }

    /**
     * Unlike parse, the type comes from the caller instead of being fixed to IN_APP, and no option
     * is parsed, so the default option stays.
     */
    public InAppCampaign(String schedule, CampaignType type, String content, String url) {
        this.setIdentifier(schedule);
        this.setType(type);
        this.setContent(content);
        this.zipURL = url;
    }

    public static InAppCampaign parse(String campaignId, JSONObject jsonObject) {
        InAppCampaign campaign = new InAppCampaign();
        campaign.setIdentifier(campaignId);
        campaign.setType(CampaignType.IN_APP);
        campaign.setOption(DisplayOption.parseOption(jsonObject));
        // With no url key, zipURL is null rather than an empty string.
        campaign.zipURL = jsonObject.optString(KEY_URL, null);

        return campaign;
    }

    /**
     * Selects by type tag and then casts, so it relies on IN_APP campaigns being InAppCampaign
     * instances. A null list gives an empty result.
     */
    public static List<InAppCampaign> filter(List<Campaign> campaigns) {
        List<InAppCampaign> result = new ArrayList<>();

        if (campaigns == null) {
            return result;
        }

        for (Campaign campaign : campaigns) {
            if (campaign.getCampaignType() == CampaignType.IN_APP) {
                result.add((InAppCampaign) campaign);
            }
        }

        return result;
    }

    public String getZipURL() {
        return this.zipURL;
    }

    public DisplayOption getOption() {
        return option;
    }

    private void setOption(DisplayOption option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "InAppCampaign{" +
                "option=" + option +
                '}';
    }

    /**
     * FULLSCREEN is true at once. Otherwise, when both option sizes are non-zero, both must reach
     * the device size in dp, index 0 width and index 1 height: 360x640 on a 360x640 device is
     * true, and 320x640 is false. A zero height or width also gives true.
     */
    public boolean isFullScreen() {
        // Return true if Template type is FULLSCREEN or Template size is full screen size
        if (option.getType() == DisplayOption.Type.FULLSCREEN) {
            return true;
        } else if (option != null && option.getHeightInDp() != 0 && option.getWidthInDp() != 0) {
            int widthInDp = Configuration.getDeviceDimensionInDp()[0];
            int heightInDp = Configuration.getDeviceDimensionInDp()[1];
            return option.getHeightInDp() >= heightInDp && option.getWidthInDp() >= widthInDp;
        } else {
            return true;
        }
    }

    public boolean isEmbedded() {
        return option.getType() == DisplayOption.Type.EMBEDDED;
    }

    public boolean isBanner() {
        return option.getType() == DisplayOption.Type.BANNER;
    }

    /**
     * FULLSCREEN counts as normal as well, so such a campaign also passes isFullScreen.
     */
    public boolean isNormal() {
        return option.getType() == DisplayOption.Type.POPUP || option.getType() == DisplayOption.Type.FULLSCREEN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.zipURL);
        dest.writeParcelable(this.option, flags);
    }

    public static final Parcelable.Creator<InAppCampaign> CREATOR = new Parcelable.Creator<InAppCampaign>() {

        @Override
        public InAppCampaign createFromParcel(Parcel source) {
            return new InAppCampaign(source);
        }

        @Override
        public InAppCampaign[] newArray(int size) {
            return new InAppCampaign[size];
        }
    };

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    /**
     * The layout is the enum constant name of the option type, and the url is the zip url, which
     * may be null.
     */
    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage message = super.createFollowMessage();
        message.setUrl(zipURL);
        message.setMessageType("template");
        message.setLayout(option.getType().name());

        return message;
    }
}
