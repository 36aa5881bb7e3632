/*
 * Holds one smartphone-animation detail record. `parse` builds it from a JSON response whose
 * fields sit under a "response" object. The Parcelable members let it pass between Android
 * components. Most fields are plain strings; the nested GiftCode is built by
 * `GiftCode.parseHaseCode` and parcelled as a nested Parcelable. `writeToParcel` and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position and not by
 * name.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationSmartPhoneDetail implements Parcelable {

    private String id;
    private String picture;
    private String title;
    private String headerTitle;
    private String subTitle;
    private String description;
    private String textButton;
    private String type;
    private String showButtonToGetCode;
    private String url;
    /**
     * Nested gift-code details; `parse` fills this from the string under the "codeInfomations" key
     * of the response object.
     */
    private GiftCode codeInformations;

    public AnimationSmartPhoneDetail() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds the result by appending the stored file name to a fixed image-upload base URL. A null
     * picture yields the base followed by "null", and an empty picture yields just the base.
     */
    public String getPicture() {
        return "https://apps.example/app/api/backend/v7.8/frontoffice/uploads/images/" + picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowButtonToGetCode() {
        return showButtonToGetCode;
    }

    public void setShowButtonToGetCode(String showButtonToGetCode) {
        this.showButtonToGetCode = showButtonToGetCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GiftCode getCodeInformations() {
        return codeInformations;
    }

    public void setCodeInformations(GiftCode codeInformations) {
        this.codeInformations = codeInformations;
    }

    /**
     * Never returns null. On malformed JSON, or when the "response" object is absent,
     * `getJSONObject` throws and the exception is only logged. The returned object then keeps
     * whatever fields were set before the failure, which is none if the first step failed.
     * `optString` gives "" for absent keys, so a valid response leaves missing fields empty rather
     * than null. `headerTitle` is not read here, so it stays null after parsing.
     */
    public static AnimationSmartPhoneDetail parse(String responseData) {
        AnimationSmartPhoneDetail animationDetail = new AnimationSmartPhoneDetail();
        try {
            JSONObject object = new JSONObject(responseData);
            // The outer object is replaced by its "response" child, so every key below is looked
            // up inside that child and not at the top level.
            object = object.getJSONObject("response");
            animationDetail.setId(object.optString("id"));
            animationDetail.setTitle(object.optString("title"));
            animationDetail.setSubTitle(object.optString("subtitle"));
            animationDetail.setPicture(object.optString("picture"));
            animationDetail.setDescription(object.optString("description"));
            animationDetail.setTextButton(object.optString("textButton"));
            animationDetail.setType(object.optString("type"));
            animationDetail.setShowButtonToGetCode(object.optString("showButtonToGetCode"));
            animationDetail.setUrl(object.optString("url"));
            // `optString` hands `GiftCode.parseHaseCode` an empty string when the key is absent,
            // so that method decides what an empty code becomes.
            animationDetail.setCodeInformations(GiftCode.parseHaseCode(object.optString("codeInfomations")));

        } catch (JSONException e) {
            e.printStackTrace();
            // Logged under the "PREDEV" tag with the exception message, and the partially filled
            // object is still returned below.
            Log.d("PREDEV", "AnimationSmartPhoneDetail JSONException : " + e.getMessage());
        }

        return animationDetail;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is the correct content mask.
        return 0;
    }

    /**
     * Writes ten strings in declaration order and then the GiftCode. The Parcel constructor below
     * must read in exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.picture);
        dest.writeString(this.title);
        dest.writeString(this.headerTitle);
        dest.writeString(this.subTitle);
        dest.writeString(this.description);
        dest.writeString(this.textButton);
        dest.writeString(this.type);
        dest.writeString(this.showButtonToGetCode);
        dest.writeString(this.url);
        // `writeParcelable` records the class name before the data, so a null `codeInformations`
        // is written as null and read back as null.
        dest.writeParcelable(this.codeInformations, flags);
    }

    protected AnimationSmartPhoneDetail(Parcel in) {
        this.id = in.readString();
        this.picture = in.readString();
        this.title = in.readString();
        this.headerTitle = in.readString();
        this.subTitle = in.readString();
        this.description = in.readString();
        this.textButton = in.readString();
        this.type = in.readString();
        this.showButtonToGetCode = in.readString();
        this.url = in.readString();
        // GiftCode's class loader is passed so the nested Parcelable class can be resolved when
        // the parcel is unmarshalled.
        this.codeInformations = in.readParcelable(GiftCode.class.getClassLoader());
    }

    /**
     * Android finds this field by name through reflection when it rebuilds the object from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<AnimationSmartPhoneDetail> CREATOR = new Parcelable.Creator<AnimationSmartPhoneDetail>() {
        @Override
        public AnimationSmartPhoneDetail createFromParcel(Parcel source) {
            return new AnimationSmartPhoneDetail(source);
        }

        @Override
        public AnimationSmartPhoneDetail[] newArray(int size) {
            return new AnimationSmartPhoneDetail[size];
        }
    };

    /**
     * Prints the raw stored picture name, not the prefixed URL that `getPicture` returns.
     */
    @Override
    public String toString() {
        return "AnimationSmartPhoneDetail{" +
                "id='" + id + '\'' +
                ", picture='" + picture + '\'' +
                ", title='" + title + '\'' +
                ", headerTitle='" + headerTitle + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", description='" + description + '\'' +
                ", textButton='" + textButton + '\'' +
                ", type='" + type + '\'' +
                ", showButtonToGetCode='" + showButtonToGetCode + '\'' +
                ", url='" + url + '\'' +
                ", codeInformations=" + codeInformations +
                '}';
    }
}
