/*
 * Represents one catalogue entry with an id, title, picture, button text and type. It is built
 * from a JSON reply by parse and passed between components as a Parcelable. The picture field
 * stores only a file name; getPicture adds a fixed images base address in front of it, while the
 * parcel and toString use the bare stored value.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimationSmartPhone implements Parcelable{
    private String id ;
    private String title;
    private String picture;
    private String textButton;
    private String type;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Prefixes the stored name on every call. Entries built by parse have "" for a missing
     * picture, so the result is then just the base address; a null field produces a result ending
     * in "null".
     */
    public String getPicture() {
        return "https://apps.operator.example/selfcare/api/backend/v7.8/frontoffice/uploads/images/"+ picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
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

    public static final Creator<AnimationSmartPhone> CREATOR = new Creator<AnimationSmartPhone>() {
        public AnimationSmartPhone createFromParcel(Parcel source) {
            return new AnimationSmartPhone(source);
        }

        public AnimationSmartPhone[] newArray(int size) {
            return new AnimationSmartPhone[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        // Writes the bare file name, not getPicture's prefixed form, so a parcel round trip does
        // not add the prefix twice.
        dest.writeString(this.picture);
        dest.writeString(this.textButton);
        dest.writeString(this.type);
    }

    public AnimationSmartPhone() {
    }

    protected AnimationSmartPhone(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.picture = in.readString();
        this.textButton = in.readString();
        this.type = in.readString();
    }

    /**
     * Expects an object with a "response" object that holds a "catalogue" array. Each element
     * becomes one entry. Missing keys inside an element become "" through optString.
     */
    public static List<AnimationSmartPhone> parse(String json){
        List<AnimationSmartPhone> animations = new ArrayList<>();
        try {
            /**
             * Get object
             */
            JSONObject document = new JSONObject(json) ;
            /**
             * Get object response
             */
            JSONObject jsonResponse =  document.getJSONObject("response") ;
            /**
             * Get catalogue
             */
            JSONArray jsonArrayCatalogue = jsonResponse.getJSONArray("catalogue") ;
            for (int i = 0; i < jsonArrayCatalogue.length() ; i++) {
                JSONObject jsonObject = (JSONObject) jsonArrayCatalogue.get(i);
                AnimationSmartPhone animationSmartPhone = new AnimationSmartPhone() ;
                animationSmartPhone.setId(jsonObject.optString("id")) ;
                animationSmartPhone.setTitle(jsonObject.optString("title")) ;
                animationSmartPhone.setPicture(jsonObject.optString("picture")) ;
                animationSmartPhone.setTextButton(jsonObject.optString("textButton")) ;
                animationSmartPhone.setType(jsonObject.optString("type")) ;
                animations.add(animationSmartPhone) ;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PREDEV", "AnimationSmartPhone JSONException : " + e.getMessage());
        }
        return animations ;
    }

    /**
     * Shows the raw picture name rather than the prefixed address from getPicture.
     */
    @Override
    public String toString() {
        return "AnimationSmartPhone{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", picture='" + picture + '\'' +
                ", textButton='" + textButton + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
