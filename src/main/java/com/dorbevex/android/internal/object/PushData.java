/*
 * Turns a push payload rooted at aps into a PushData and exposes it to the inbox through
 * createFollowMessage. parse reads title, alert, sound and category from aps. It takes identifier,
 * url, badge delta, attachment, deep-link URL and custom parameters from the aps.other.FA block,
 * and buttons from aps.buttons. The setters are private, so parse is the way these fields get
 * filled. Custom parameters feed getAttachment's fallback and isSilent, and the identifier drives
 * hashCode.
 */
package com.dorbevex.android.internal.object;

import android.text.TextUtils;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.inbox.FollowPushAdapter;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"PMD"})
public class PushData implements FollowPushAdapter {
    public static final String ROOT_KEY = "aps",
        TITLE_KEY = "title",
        ALERT_KEY = "alert",
        SOUND_KEY = "sound",
        OTHER_KEY = "other",
        FA_KEY = "FA",
        IDENTIFIER_KEY = "i",
        CATEGORY_KEY = "category",
        BADGE_KEY = "badge_delta",
        SHOULD_FORCE_DISPLAY_WHEN_FOREGROUND_KEY = "d",
        URL_KEY = "u",
        SECTION_KEY = "s",
        SOUND_DEFAULT_VALUE = "default";

    private static final String TAG = PushData.class.getSimpleName();
    private static final java.lang.String KEY_BUTTONS = "buttons";
    // Custom parameters arrive as an array of objects, each carrying its key under k and its value
    // under v.
    private static final String CUSTOM_PARAMS_KEY = "c";
    private static final String CUSTOM_PARAMS_KEY_KEY = "k";
    private static final String CUSTOM_PARAMS_VALUE_KEY = "v";
    private static final String KEY_ATTACHMENT = "attachment";
    private static final String KEY_ATTACHMENT_PARAM = "fa_attachment";
    private static final String DLU_PARAMS_KEY = "dlu";
    private static final String KEY_SILENCE = "fa_silence";

    // Stays null when the payload has no FA block.
    private String identifier;
    private String message;
    private String sound;
    private int badgeDelta = 0;
    private String url;
    private boolean shouldForceDisplayWhenForeground;
    private Map<String, String> customParams = new HashMap<>();
    private List<CampaignButton> buttons = new ArrayList<>();
    private String attachment;
    private String dlURL;
    // Title and category start as empty strings so hasATitle and createFollowMessage work even
    // when parse never sets them.
    private String title = "";
    private String category = "";
    private JSONObject rawData;

    // Throws JSONException when aps is missing, or when a required FA value is missing or has the
    // wrong type, so callers receive either a populated object or an exception.
    public static PushData parse(JSONObject rawData) throws JSONException {
        PushData retour = new PushData();

        retour.rawData = rawData;

        JSONObject aps = rawData.getJSONObject(ROOT_KEY);

        if (aps.has(TITLE_KEY)) {
            retour.setTitle(aps.optString(TITLE_KEY));
        }

        if (aps.has(ALERT_KEY)) {
            retour.setMessage(aps.optString(ALERT_KEY));
        }

        // optString returns an empty string for an absent key, so sound and category are not left
        // null by a plain missing key.
        retour.setSound(aps.optString(SOUND_KEY));
        retour.setCategory(aps.optString(CATEGORY_KEY));

        if (JsonUtils.isValuePresentForKey(aps, OTHER_KEY)) {
            JSONObject other = aps.getJSONObject(OTHER_KEY);

            if (JsonUtils.isValuePresentForKey(other, FA_KEY)) {
                JSONObject faPayload = other.getJSONObject(FA_KEY);
                retour.setAttachment(faPayload.optString(KEY_ATTACHMENT));
                JSONArray params = faPayload.optJSONArray(CUSTOM_PARAMS_KEY);

                if (params != null) {
                    Map<String, String> customParams = new HashMap<>();

                    for (int i = 0; i < params.length(); i++) {
                        // A non-object element in the array throws and aborts the whole parse.
                        JSONObject paramsObject = params.getJSONObject(i);

                        // Entries missing k or v are skipped; for duplicate keys the later entry
                        // wins, so [{k:a,v:1},{k:a,v:2}] gives a=2.
                        if (JsonUtils.isValuePresentForKey(paramsObject, CUSTOM_PARAMS_KEY_KEY)
                            && JsonUtils.isValuePresentForKey(paramsObject, CUSTOM_PARAMS_VALUE_KEY)) {
                            customParams.put(
                                paramsObject.getString(CUSTOM_PARAMS_KEY_KEY),
                                paramsObject.getString(CUSTOM_PARAMS_VALUE_KEY));
                        }
                    }

                    retour.setCustomParams(customParams);
                }

                // A blank deep-link value such as a string of spaces is stored as null rather than
                // as the blank string.
                retour.setDlURL(
                    faPayload.has(DLU_PARAMS_KEY) && faPayload.optString(DLU_PARAMS_KEY).trim().length() != 0
                        ? faPayload.optString(DLU_PARAMS_KEY) : null);
                // getString throws when i is absent, so an FA block without an identifier fails
                // the parse.
                retour.setIdentifier(faPayload.getString(IDENTIFIER_KEY));
                retour.setUrl(faPayload.optString(URL_KEY));

                // Without badge_delta the delta stays 0, which hasBadgeDelta treats as no change.
                if (faPayload.has(BADGE_KEY)) {
                    retour.setBadgeDelta(faPayload.optInt(BADGE_KEY));
                }

                // Any payload with an FA block is marked for forced foreground display.
                retour.setShouldForceDisplayWhenForeground();
            }
        }

        if (JsonUtils.isValuePresentForKey(aps, KEY_BUTTONS)) {
            retour.setButtons(CampaignButton.parseList(aps.getJSONArray(KEY_BUTTONS)));
        }

        return retour;
    }

    public String getIdentifier() {
        return identifier;
    }

    private void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getMessage() {
        return message;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    public String getSound() {
        return sound;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    public int getBadgeDelta() {
        return badgeDelta;
    }

    private void setBadgeDelta(int badge) {
        this.badgeDelta = badge;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // identifier may be null here; a payload without the FA block leaves it unset.
        if(("TEST_"+Configuration.getBundleId()).equalsIgnoreCase(identifier)){
            // IF this is a test, save it without restriction
            return String.valueOf(System.currentTimeMillis()).hashCode();
        }else {
            return identifier == null ? 0 : identifier.hashCode();
        }
    }

    public boolean hasUrl() {
        // Both null and empty count as no URL; parse stores an empty string when the FA block has
        // no u.
        return !TextUtils.isEmpty(url);
    }

    public Map<String, String> getCustomParams() {
        // Falls back to a fresh empty map so callers can call get without a null check.
        return customParams == null ? new HashMap<String, String>() : customParams;
    }

    private void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    /**
     * Check if the notification should be forcibly displayed if the app is in foreground.
     * <p>
     * The flag is set whenever the payload contains the {@code FA} section.
     *
     * @return {@code true} if the notification should be forcibly displayed if the app is in
     * foreground, {@code false} otherwise.
     */
    @Deprecated
    public boolean isShouldForceDisplayWhenForeground() {
        return shouldForceDisplayWhenForeground;
    }

    private void setShouldForceDisplayWhenForeground() {
        this.shouldForceDisplayWhenForeground = true;
    }

    /**
     * Get the buttons.
     *
     * @return The buttons.
     */
    public List<CampaignButton> getButtons() {
        return buttons;
    }

    private void setButtons(List<CampaignButton> buttons) {
        this.buttons = buttons;
    }

    /**
     * Get the attachment.
     * <p>
     * The attachment uses the {@code attachment} value of the FA payload, or the
     * {@code fa_attachment} custom parameter as fallback.
     *
     * @return The attachment. Can be null or empty.
     */
    public String getAttachment() {
        if (attachment == null || attachment.trim().length() == 0) {
            // The fallback is written back into the field, so later calls return the fa_attachment
            // parameter directly; that value can be null.
            attachment = getCustomParams().get(KEY_ATTACHMENT_PARAM);
        }

        return attachment;
    }

    private void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDlURL() {
        return dlURL;
    }

    private void setDlURL(String dlURL) {
        this.dlURL = dlURL;
    }

    @Override
    public String toString() {
        // Attachment and category are not included in this text.
        return "PushData{" +
            "identifier='" + identifier + '\'' +
            ", title='" + title + '\'' +
            ", message='" + message + '\'' +
            ", sound='" + sound + '\'' +
            ", badge=" + badgeDelta +
            ", url='" + url + '\'' +
            ", shouldForceDisplayWhenForeground=" + shouldForceDisplayWhenForeground +
            ", customParams=" + customParams +
            ", buttons=" + buttons +
            ", dlURL='" + dlURL + '\'' +
            '}';
    }

    private JSONObject getRawData() {
        return rawData;
    }

    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage pushMessage = new FollowMessage();
        pushMessage.setCampaignId(identifier);
        // Every push is reported to the inbox as a native message with the notif layout.
        pushMessage.setMessageType("native");
        pushMessage.setLayout("notif");
        pushMessage.setTitle(getTitle());
        pushMessage.setBody(message);
        pushMessage.setRawData(getRawData());
        // The same url field fills both the deep-link URL and the URL of the message.
        pushMessage.setDeepLinkUrl(url);
        pushMessage.setCategory(category);
        pushMessage.setParams(customParams == null ? new HashMap<String, String>() : customParams);
        pushMessage.setUrl(getUrl());
        return pushMessage;
    }
    
    public boolean isSilent() {
        if(customParams==null){
            return false;
        }
        String silence = customParams.get(KEY_SILENCE);
        if(TextUtils.isEmpty(silence)) {
            return false;
        }else {
            // Lower-casing lets TRUE or True count as silent; any other text, such as yes, is not
            // silent.
            return Boolean.parseBoolean(silence.toLowerCase());
        }
    }

    public String getCategory() {
        return category;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public boolean hasATitle() {
        // Relies on title never being null, which holds unless parse passes a null from optString.
        return !title.equals("");
    }

    public boolean hasBadgeDelta() {
        return badgeDelta != 0;
    }
}
