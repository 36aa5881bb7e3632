/*
 * Holds a minimum and a maximum share value, each with a human-readable counterpart, plus a step,
 * all kept as text. parse builds an instance from JSON text, and the Parcelable methods write and
 * read the five fields in one fixed order. IndexResp fills its gauge through parse.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Gauge implements Parcelable {

    private String minimumShare;
    private String minimumShareHuman;
    private String maximumShare;
    private String maximumShareHuman;
    private String step;

    public String getMinimumShare() {
        return minimumShare;
    }

    public void setMinimumShare(String minimumShare) {
        this.minimumShare = minimumShare;
    }

    public String getMinimumShareHuman() {
        return minimumShareHuman;
    }

    public void setMinimumShareHuman(String minimumShareHuman) {
        this.minimumShareHuman = minimumShareHuman;
    }

    public String getMaximumShare() {
        return maximumShare;
    }

    public void setMaximumShare(String maximumShare) {
        this.maximumShare = maximumShare;
    }

    public String getMaximumShareHuman() {
        return maximumShareHuman;
    }

    public void setMaximumShareHuman(String maximumShareHuman) {
        this.maximumShareHuman = maximumShareHuman;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    /**
     * Always returns a Gauge: if content cannot be parsed as a JSON object, the trace is printed
     * and every field stays null; if it parses, missing keys become empty texts.
     */
    public static Gauge parse(String content) {
        Gauge object = new Gauge();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(content);
            // Values stay as text even when the JSON holds numbers; optString turns 100 into
            // "100".
            object.setMinimumShare(jsonObject.optString("minimum_share"));
            object.setMinimumShareHuman(jsonObject.optString("minimum_share_human"));
            object.setMaximumShare(jsonObject.optString("maximum_share"));
            object.setMaximumShareHuman(jsonObject.optString("maximum_share_human"));
            object.setStep(jsonObject.optString("step"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minimumShare);
        dest.writeString(this.minimumShareHuman);
        dest.writeString(this.maximumShare);
        dest.writeString(this.maximumShareHuman);
        dest.writeString(this.step);
    }

    public Gauge() {
    }

    /**
     * Reads in the same order writeToParcel writes: minimum, minimum human, maximum, maximum
     * human, step.
     */
    protected Gauge(Parcel in) {
        this.minimumShare = in.readString();
        this.minimumShareHuman = in.readString();
        this.maximumShare = in.readString();
        this.maximumShareHuman = in.readString();
        this.step = in.readString();
    }

    /**
     * Public static CREATOR with this exact name is required for Android to rebuild Gauge
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<Gauge> CREATOR = new Parcelable.Creator<Gauge>() {
        @Override
        public Gauge createFromParcel(Parcel source) {
            return new Gauge(source);
        }

        @Override
        public Gauge[] newArray(int size) {
            return new Gauge[size];
        }
    };
}
