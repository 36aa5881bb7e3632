/*
 * Represents a plan offer. It holds its name, label, mCodeSirio code, price, change fee with a
 * formatted form, a CGU description and a list of Forfait details. All values are kept as strings,
 * with no parsing or formatting inside the class. It is Parcelable, and writeToParcel and the
 * Parcel constructor must agree on the order of the fields they carry.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Offer implements Parcelable {

    private String mName;
    private String mLabel;
    private String mCodeSirio;
    private String mChangeFeeFormatted;

    private List<Forfait> details;

    public Offer() {
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmLabel() {
        return mLabel;
    }

    public void setmLabel(String mLabel) {
        this.mLabel = mLabel;
    }

    public String getmCodeSirio() {
        return mCodeSirio;
    }

    public void setmCodeSirio(String mCodeSirio) {
        this.mCodeSirio = mCodeSirio;
    }

    public String getmPrice() {
        return mPrice;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public String getmChangeFee() {
        return mChangeFee;
    }

    public void setmChangeFee(String mChangeFee) {
        this.mChangeFee = mChangeFee;
    }

    /**
     * Declared in the middle of the accessors. In the parcel they sit between mCodeSirio and the
     * details list.
     */
    private String mPrice;
    private String mChangeFee;

    public List<Forfait> getDetails() {
        return details;
    }

    public void setDetails(List<Forfait> details) {
        this.details = details;
    }

    public String getmDescriptionCGU() {
        return mDescriptionCGU;
    }

    public void setmDescriptionCGU(String mDescriptionCGU) {
        this.mDescriptionCGU = mDescriptionCGU;
    }

    private String mDescriptionCGU;

    public String getmChangeFeeFormatted() {
        return mChangeFeeFormatted;
    }

    public void setmChangeFeeFormatted(String mChangeFeeFormatted) {
        this.mChangeFeeFormatted = mChangeFeeFormatted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeString(this.mLabel);
        dest.writeString(this.mCodeSirio);
        dest.writeString(this.mPrice);
        dest.writeString(this.mChangeFee);
        // Each Forfait is written through its own Parcelable implementation. A null list is
        // written as length -1 and read back as null at the constructor.
        dest.writeTypedList(this.details);
        dest.writeString(this.mDescriptionCGU);
    }

    /**
     * Reads back the same sequence writeToParcel produces. Inserting a new field means adding it
     * at the same position in both methods.
     */
    protected Offer(Parcel in) {
        this.mName = in.readString();
        this.mLabel = in.readString();
        this.mCodeSirio = in.readString();
        this.mPrice = in.readString();
        this.mChangeFee = in.readString();
        // Forfait.CREATOR rebuilds each element, so Forfait must read back exactly what its own
        // writeToParcel emits.
        this.details = in.createTypedArrayList(Forfait.CREATOR);
        this.mDescriptionCGU = in.readString();
    }

    public static final Creator<Offer> CREATOR = new Creator<Offer>() {
        @Override
        public Offer createFromParcel(Parcel source) {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size) {
            return new Offer[size];
        }
    };
}
