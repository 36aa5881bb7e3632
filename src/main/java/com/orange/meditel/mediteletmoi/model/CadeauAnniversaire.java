/*
 * Holds a set of date strings, a message, an eligibility flag and a gifts string. It is filled
 * through setters and moved between Android components as a Parcelable. The dates stay unparsed
 * strings, so any comparison between them is left to callers. `writeToParcel` and the Parcel
 * constructor must list the fields in the same order, because a Parcel is read back by position.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CadeauAnniversaire implements Parcelable {

    private String date_now;
    private String date_prochain_cadeau;
    private String date_expiration_cadeau;
    private String date_expiration_ancien_cadeau;
    private String message;
    private boolean eligibility;
    /**
     * A single string rather than a list; any structure inside it is left to whoever reads it.
     */
    private String gifts;

    public String getDate_now() {
        return date_now;
    }

    public void setDate_now(String date_now) {
        this.date_now = date_now;
    }

    public String getDate_prochain_cadeau() {
        return date_prochain_cadeau;
    }

    public void setDate_prochain_cadeau(String date_prochain_cadeau) {
        this.date_prochain_cadeau = date_prochain_cadeau;
    }

    public String getDate_expiration_cadeau() {
        return date_expiration_cadeau;
    }

    public void setDate_expiration_cadeau(String date_expiration_cadeau) {
        this.date_expiration_cadeau = date_expiration_cadeau;
    }

    public String getDate_expiration_ancien_cadeau() {
        return date_expiration_ancien_cadeau;
    }

    public void setDate_expiration_ancien_cadeau(String date_expiration_ancien_cadeau) {
        this.date_expiration_ancien_cadeau = date_expiration_ancien_cadeau;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isEligibility() {
        return eligibility;
    }

    public void setEligibility(boolean eligibility) {
        this.eligibility = eligibility;
    }

    public String getGifts() {
        return gifts;
    }

    public void setGifts(String gifts) {
        this.gifts = gifts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is five strings, the eligibility byte, then `gifts`. The Parcel constructor mirrors
     * this exactly, so inserting a field means changing both in the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date_now);
        dest.writeString(this.date_prochain_cadeau);
        dest.writeString(this.date_expiration_cadeau);
        dest.writeString(this.date_expiration_ancien_cadeau);
        dest.writeString(this.message);
        // The boolean is written as a byte, because this write call takes a byte and not a
        // boolean.
        dest.writeByte(this.eligibility ? (byte) 1 : (byte) 0);
        dest.writeString(this.gifts);
    }

    /**
     * Leaves every string null and eligibility false until the setters run.
     */
    public CadeauAnniversaire() {
    }

    protected CadeauAnniversaire(Parcel in) {
        this.date_now = in.readString();
        this.date_prochain_cadeau = in.readString();
        this.date_expiration_cadeau = in.readString();
        this.date_expiration_ancien_cadeau = in.readString();
        this.message = in.readString();
        // Any nonzero byte reads back as true, so only the 0 written for false gives false.
        this.eligibility = in.readByte() != 0;
        this.gifts = in.readString();
    }

    public static final Parcelable.Creator<CadeauAnniversaire> CREATOR = new Parcelable.Creator<CadeauAnniversaire>() {
        @Override
        public CadeauAnniversaire createFromParcel(Parcel source) {
            return new CadeauAnniversaire(source);
        }

        @Override
        public CadeauAnniversaire[] newArray(int size) {
            return new CadeauAnniversaire[size];
        }
    };
}
