/*
 * Pairs a payment mode code with its display label. It is Parcelable, so it can be passed inside
 * Android bundles or intents, and ObjPass stores lists of it.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModePaiement implements Parcelable {
    private String mCode;
    private String mLabel;

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCode);
        dest.writeString(this.mLabel);
    }

    public ModePaiement() {
    }

    /**
     * Mirrors writeToParcel field by field. Either field may be null, because writeString and
     * readString carry null across the parcel.
     */
    protected ModePaiement(Parcel in) {
        this.mCode = in.readString();
        this.mLabel = in.readString();
    }

    public static final Creator<ModePaiement> CREATOR = new Creator<ModePaiement>() {
        @Override
        public ModePaiement createFromParcel(Parcel source) {
            return new ModePaiement(source);
        }

        @Override
        public ModePaiement[] newArray(int size) {
            return new ModePaiement[size];
        }
    };
}
