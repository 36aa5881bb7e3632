/*
 * Holds a code with its generationDate, nextDateToGenerate, description, textButton and an is_new
 * value, all as text. parseResponse unwraps the response object of a server reply and passes its
 * text to parseHaseCode, which fills the fields. Both parse methods return null for null input or
 * for JSON they cannot read. The Parcelable methods write and read the six fields in one fixed
 * order.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCode implements Parcelable {

    /**
     * is_new is kept as its raw text, so callers compare strings rather than test a boolean.
     */
    private String isNew;
    private String code;
    private String generationDate;
    private String nextDateToGenerate;
    private String description;
    private String textButton;

    public GiftCode() {

    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGenerationDate() {
        return generationDate;
    }

    public void setGenerationDate(String generationDate) {
        this.generationDate = generationDate;
    }

    public String getNextDateToGenerate() {
        return nextDateToGenerate;
    }

    public void setNextDateToGenerate(String nextDateToGenerate) {
        this.nextDateToGenerate = nextDateToGenerate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTextButton() {
        return textButton;
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // isNew goes through writeString, matching readString in the constructor, so every field
        // is read back from the position it was written to.
        dest.writeString(isNew);
        dest.writeString(code);
        dest.writeString(generationDate);
        dest.writeString(nextDateToGenerate);
        dest.writeString(description);
        dest.writeString(textButton);
    }

    protected GiftCode(Parcel in) {
        // Same order as writeToParcel: isNew, code, generationDate, nextDateToGenerate,
        // description, textButton.
        this.isNew = in.readString();
        this.code = in.readString();
        this.generationDate = in.readString();
        this.nextDateToGenerate = in.readString();
        this.description = in.readString();
        this.textButton = in.readString();
    }

    public static final Parcelable.Creator<GiftCode> CREATOR = new Parcelable.Creator<GiftCode>() {
        @Override
        public GiftCode createFromParcel(Parcel source) {
            return new GiftCode(source);
        }

        @Override
        public GiftCode[] newArray(int size) {
            return new GiftCode[size];
        }
    };

    /**
     * Expects an envelope such as {"response":{...}}; getJSONObject throws when response is
     * missing or not an object, which makes this return null rather than an empty GiftCode.
     */
    public static GiftCode parseResponse(String content) {
        if (content != null) {
            GiftCode etatSimCard = new GiftCode();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // The inner object is turned back into text and parsed again by parseHaseCode, so
                // both entry points fill the fields the same way.
                content = jsonObject.getJSONObject("response").toString();
                etatSimCard = GiftCode.parseHaseCode(content);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("PREDEV", "AnimationSmartPhoneDetail JSONException : " + e.getMessage());
                etatSimCard = null;
            }
            return etatSimCard;
        } else return null;
    }

    /**
     * Parses a bare object; for example, {"code":"X1","is_new":"1"} gives code X1 and isNew 1, and
     * optString sets the other four fields to empty text.
     */
    public static GiftCode parseHaseCode(String content) {
        if (content != null) {
            GiftCode etatSimCard = new GiftCode();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                etatSimCard.setIsNew(jsonObject.optString("is_new"));
                etatSimCard.setCode(jsonObject.optString("code"));
                etatSimCard.setGenerationDate(jsonObject.optString("generationDate"));
                etatSimCard.setNextDateToGenerate(jsonObject.optString("nextDateToGenerate"));
                etatSimCard.setDescription(jsonObject.optString("description"));
                etatSimCard.setTextButton(jsonObject.optString("textButton"));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("PREDEV", "AnimationSmartPhoneDetail JSONException : " + e.getMessage());
                // Unreadable JSON yields null, not a GiftCode with empty fields.
                etatSimCard = null;
            }
            return etatSimCard;
        } else return null;
    }
}
