/*
 * Holds one beneficiary: a number, a name, a date, a volume in two forms and a boolean flag.
 * `parse` turns a JSON array into a list of these. The Parcelable members let a beneficiary move
 * between Android components. `writeToParcel` and the Parcel constructor share one field order
 * that must stay in step.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Beneficiary implements Parcelable {
    private String msisdn;
    private String name;
    private String date;
    private String volume;
    /**
     * Boxed, so it can be null. `writeValue` and `readValue` carry that null through a Parcel,
     * which `writeLong` could not.
     */
    private Long volumeByte;

    private boolean isIllegible;

    public Beneficiary() {
    }

    /**
     * Leaves the string `volume` null; only `volumeByte` is set from the arguments.
     */
    public Beneficiary(String msisdn, String name, String date, Long volumeByte, boolean isIllegible) {
        this.msisdn = msisdn;
        this.name = name;
        this.date = date;
        this.volumeByte = volumeByte;
        this.isIllegible = isIllegible;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public Long getVolumeByte() {
        return volumeByte;
    }

    public void setVolumeByte(Long volumeByte) {
        this.volumeByte = volumeByte;
    }

    public boolean isIllegible() {
        return isIllegible;
    }

    public void setIllegible(boolean illegible) {
        isIllegible = illegible;
    }

    /**
     * Expects a top-level JSON array whose elements are objects. For each element it copies
     * "msisdn" and "name", using "" when a key is absent, and sets the flag to true; date and both
     * volume fields stay null. An empty array gives an empty list. Malformed text or a non-object
     * element throws, is printed, and returns the items collected before the failure, so the
     * result is never null.
     */
    public static List<Beneficiary> parse(String responseData){
        List<Beneficiary> beneficiaries = new ArrayList<>();
        JSONArray object;
        try {
            object = new JSONArray(responseData);
            for (int i=0; i<object.length(); i++){
                Beneficiary beneficiary = new Beneficiary();
                beneficiary.setMsisdn(object.getJSONObject(i).optString("msisdn"));
                beneficiary.setName(object.getJSONObject(i).optString("name"));
                beneficiary.setIllegible(true);
                beneficiaries.add(beneficiary);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beneficiaries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msisdn);
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeString(this.volume);
        // `writeValue` writes a type tag with the value, which is what allows a null Long here.
        dest.writeValue(this.volumeByte);
        // The boolean is stored as one byte, 1 for true and 0 for false, matching the `!= 0` test
        // on read.
        dest.writeByte(this.isIllegible ? (byte) 1:(byte) 0);
    }

    protected Beneficiary(Parcel in) {
        this.msisdn = in.readString();
        this.name = in.readString();
        this.date = in.readString();
        this.volume = in.readString();
        // `readValue` returns Object, so it is cast back. The cast is valid only while the write
        // side keeps using `writeValue` with a Long or null.
        this.volumeByte = (Long) in.readValue(Long.class.getClassLoader());
        this.isIllegible = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Beneficiary> CREATOR = new Parcelable.Creator<Beneficiary>() {
        @Override
        public Beneficiary createFromParcel(Parcel source) {
            return new Beneficiary(source);
        }

        @Override
        public Beneficiary[] newArray(int size) {
            return new Beneficiary[size];
        }
    };
}
