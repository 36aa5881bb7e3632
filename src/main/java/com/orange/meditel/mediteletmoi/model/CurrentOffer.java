/*
 * Parcelable pair of two strings, filled through setters and passed between Android components.
 * The write and read methods must keep the same two-field order.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentOffer implements Parcelable {

    private String mCodeSirio;
    private String mName;

    /**
     * Leaves both fields null; callers fill them through the setters.
     */
    public CurrentOffer() {
    }

    public String getmCodeSirio() {
        return mCodeSirio;
    }

    public void setmCodeSirio(String mCodeSirio) {
        this.mCodeSirio = mCodeSirio;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes `mCodeSirio` first and `mName` second. The Parcel constructor reads in that same
        // order, so swapping either side would exchange the values.
        dest.writeString(this.mCodeSirio);
        dest.writeString(this.mName);
    }

    protected CurrentOffer(Parcel in) {
        this.mCodeSirio = in.readString();
        this.mName = in.readString();
    }

    public static final Parcelable.Creator<CurrentOffer> CREATOR = new Parcelable.Creator<CurrentOffer>() {
        @Override
        public CurrentOffer createFromParcel(Parcel source) {
            return new CurrentOffer(source);
        }

        @Override
        public CurrentOffer[] newArray(int size) {
            return new CurrentOffer[size];
        }
    };
}
