/*
 * Evaluation campaign holding three groups of display strings read from the contents object: the
 * global_ keys, the neg_ keys and the pos_ keys. parse sets each field through get, which turns a
 * missing key into an empty string, so parsing never fails on the contents. The follow message
 * shows only the global title and contents, as an evaluation popup.
 */
package com.dorbevex.android.internal.object.campaigns;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.utils.Ln;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationCampaign extends Campaign {

    /**
     * Log tag for parse errors; it uses the DorbeVex class name, not this class.
     */
    private static final String TAG = DorbeVex.class.getName();

    //Keys used when creating a new Evaluation campaign
    private static final String KEY_GLOBAL_TITLE = "global_title";
    private static final String KEY_GLOBAL_CONTENTS = "global_contents";
    private static final String KEY_GLOBAL_POS = "global_pos";
    private static final String KEY_GLOBAL_NEG = "global_neg";
    private static final String KEY_GLOBAL_DISMISS = "global_dismiss";
    private static final String KEY_NEG_TITLE = "neg_title";
    private static final String KEY_NEG_CONTENTS = "neg_contents";
    private static final String KEY_NEG_DISMISS = "neg_dismiss";
    private static final String KEY_POS_TITLE = "pos_title";
    private static final String KEY_POS_CONTENTS = "pos_contents";
    private static final String KEY_POS_RATE = "pos_rate";
    private static final String KEY_POS_DISMISS = "pos_dismiss";
    private static final String KEY_POS_RATE_URL = "pos_rate_url";

    /**
     * Read from the global_ keys; only the title and contents reach the follow message.
     */
    private String globalTitle;
    private String globalContents;
    private String globalPos;
    private String globalNeg;
    private String globalDismiss;

    /**
     * Read from the neg_ keys.
     */
    private String negTitle;
    private String negContents;
    private String negDismiss;

    /**
     * Read from the pos_ keys.
     */
    private String posTitle;
    private String posContents;
    private String posRate;
    private String posDismiss;
    private String posRateUrl;

    /**
     * Unlike the classic parser, this one declares no JSONException: each key goes through get, so
     * a missing key leaves an empty string instead of stopping the parse. Every field is therefore
     * non-null afterwards.
     */
    public static EvaluationCampaign parse(String identifier, JSONObject contents) {
        EvaluationCampaign campaign = new EvaluationCampaign();

        campaign.setType(CampaignType.EVALUATION);

        campaign.setIdentifier(identifier);

        campaign.setGlobalTitle(get(contents, KEY_GLOBAL_TITLE));
        campaign.setGlobalContents(get(contents, KEY_GLOBAL_CONTENTS));
        campaign.setGlobalPos(get(contents, KEY_GLOBAL_POS));
        campaign.setGlobalNeg(get(contents, KEY_GLOBAL_NEG));
        campaign.setGlobalDismiss(get(contents, KEY_GLOBAL_DISMISS));

        campaign.setNegTitle(get(contents, KEY_NEG_TITLE));
        campaign.setNegContents(get(contents, KEY_NEG_CONTENTS));
        campaign.setNegDismiss(get(contents, KEY_NEG_DISMISS));

        campaign.setPosTitle(get(contents, KEY_POS_TITLE));
        campaign.setPosContents(get(contents, KEY_POS_CONTENTS));
        campaign.setPosRate(get(contents, KEY_POS_RATE));
        campaign.setPosDismiss(get(contents, KEY_POS_DISMISS));
        campaign.setPosRateUrl(get(contents, KEY_POS_RATE_URL));

        return campaign;
    }

    /**
     * Logs and returns an empty string when getString throws, for example because the key is
     * absent, so callers cannot tell a missing key from an empty value.
     */
    private static String get(JSONObject o, String key) {
        try {
            return o.getString(key);
        } catch (JSONException e) {
            Ln.e(TAG, "Cannot parse key : " + key, e);
        }

        return "";
    }

    public String getGlobalTitle() {
        return globalTitle;
    }

    private void setGlobalTitle(String globalTitle) {
        this.globalTitle = globalTitle;
    }

    public String getGlobalContents() {
        return globalContents;
    }

    private void setGlobalContents(String globalContents) {
        this.globalContents = globalContents;
    }

    public String getGlobalPos() {
        return globalPos;
    }

    private void setGlobalPos(String globalPos) {
        this.globalPos = globalPos;
    }

    public String getGlobalNeg() {
        return globalNeg;
    }

    private void setGlobalNeg(String globalNeg) {
        this.globalNeg = globalNeg;
    }

    public String getGlobalDismiss() {
        return globalDismiss;
    }

    private void setGlobalDismiss(String globalDismiss) {
        this.globalDismiss = globalDismiss;
    }

    public String getNegTitle() {
        return negTitle;
    }

    private void setNegTitle(String negTitle) {
        this.negTitle = negTitle;
    }

    public String getNegContents() {
        return negContents;
    }

    private void setNegContents(String negContents) {
        this.negContents = negContents;
    }

    public String getNegDismiss() {
        return negDismiss;
    }

    private void setNegDismiss(String negDismiss) {
        this.negDismiss = negDismiss;
    }

    public String getPosTitle() {
        return posTitle;
    }

    private void setPosTitle(String posTitle) {
        this.posTitle = posTitle;
    }

    public String getPosContents() {
        return posContents;
    }

    private void setPosContents(String posContents) {
        this.posContents = posContents;
    }

    public String getPosRate() {
        return posRate;
    }

    private void setPosRate(String posRate) {
        this.posRate = posRate;
    }

    public String getPosDismiss() {
        return posDismiss;
    }

    private void setPosDismiss(String posDismiss) {
        this.posDismiss = posDismiss;
    }

    public String getPosRateUrl() {
        return posRateUrl;
    }

    private void setPosRateUrl(String posRateUrl) {
        this.posRateUrl = posRateUrl;
    }

    /**
     * The pos_ and neg_ strings are not carried into the message.
     */
    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage message = super.createFollowMessage();
        message.setBody(this.globalContents);
        message.setTitle(this.globalTitle);
        message.setMessageType("evaluation");
        message.setLayout("popup");

        return message;
    }
}
