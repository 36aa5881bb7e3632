/*
 * Holds an icon, a title and a description as text and makes them Parcelable, writing and reading
 * the three fields in one fixed order.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Forfait implements Parcelable {

    private String mIcon;
    private String mTitle;
    private String mDescription;

    public String getmIcon() {

        return mIcon;
    }

    public void setmIcon(String mIcon) {

        this.mIcon = mIcon;
    }

    public String getmTitle() {

        return mTitle;
    }

    public void setmTitle(String mTitle) {

        this.mTitle = mTitle;
    }

    public String getmDescription() {

        return mDescription;
    }

    public void setmDescription(String mDescription) {

        this.mDescription = mDescription;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.mIcon);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDescription);
    }

    public Forfait() {

    }

    /**
     * Order must match writeToParcel: icon, then title, then description.
     */
    protected Forfait(Parcel in) {

        this.mIcon = in.readString();
        this.mTitle = in.readString();
        this.mDescription = in.readString();
    }

    /**
     * Android finds this public static field by its exact name to rebuild Forfait instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<Forfait> CREATOR = new Parcelable.Creator<Forfait>() {

        @Override
        public Forfait createFromParcel(Parcel source) {

            return new Forfait(source);
        }

        @Override
        public Forfait[] newArray(int size) {

            return new Forfait[size];
        }
    };
}
