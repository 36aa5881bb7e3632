/*
 * Carries one Tuile record between Gson parsing and Android components. Fields arrive from JSON or
 * from setters, are flattened by writeToParcel, and are rebuilt by CREATOR through the Parcel
 * constructor. Both sides share one fixed order of ten strings and one int. compareTwoObject
 * treats two instances as equal when their toString outputs match.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Tuile implements Parcelable {

    /**
     * Android finds this static field by name to rebuild instances; newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<Tuile> CREATOR = new Parcelable.Creator<Tuile>() {
        @Override
        public Tuile createFromParcel(Parcel in) {
            return new Tuile(in);
        }

        @Override
        public Tuile[] newArray(int size) {
            return new Tuile[size];
        }
    };
    private String mTitre;
    private String mTitreAr;
    private String mImage;
    private String mAction;
    private String mActionType;
    private String mActionLabel;
    private String mActionLabelAr;
    private String mStatus;
    /**
     * Primitive, so it is 0 when the JSON omits it or no setter has run.
     */
    private int mOrder;
    private String mTheme;

    /**
     * Only field with an explicit JSON key; the others use their own field names unless the Gson
     * instance sets a naming policy.
     */
    @SerializedName(value = "externe_in_app")
    private String externeInApp;


    /**
     * Leaves the ten strings null and mOrder 0 until setters or Gson fill them.
     */
    public Tuile() {

    }

    public String getmTitre() {
        return mTitre;
    }

    public void setmTitre(String mTitre) {
        this.mTitre = mTitre;
    }

    public String getmTitreAr() {
        return mTitreAr;
    }

    public void setmTitreAr(String mTitreAr) {
        this.mTitreAr = mTitreAr;
    }

    public String getmImage() {
        return mImage;
    }

    public void setmImage(String mImage) {
        this.mImage = mImage;
    }

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public String getmActionType() {
        return mActionType;
    }

    public void setmActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public String getmActionLabel() {
        return mActionLabel;
    }

    public void setmActionLabel(String mActionLabel) {
        this.mActionLabel = mActionLabel;
    }

    public String getmActionLabelAr() {
        return mActionLabelAr;
    }

    public void setmActionLabelAr(String mActionLabelAr) {
        this.mActionLabelAr = mActionLabelAr;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public String getmTheme() {
        return mTheme;
    }

    public void setmTheme(String mTheme) {
        this.mTheme = mTheme;
    }

    public String getExterneInApp() {
        return externeInApp;
    }

    public void setExterneInApp(String externeInApp) {
        this.externeInApp = externeInApp;
    }

    /**
     * mOrder is written ninth, between mStatus and mTheme; changing the order here but not in the
     * Parcel constructor shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitre);
        dest.writeString(mTitreAr);
        dest.writeString(mImage);
        dest.writeString(mAction);
        dest.writeString(mActionType);
        dest.writeString(mActionLabel);
        dest.writeString(mActionLabelAr);
        dest.writeString(mStatus);
        dest.writeInt(mOrder);
        dest.writeString(mTheme);
        dest.writeString(externeInApp);

    }

    /**
     * Reads in exactly the order writeToParcel writes; a null string written there reads back as
     * null.
     */
    protected Tuile(Parcel in) {
        mTitre = in.readString();
        mTitreAr = in.readString();
        mImage = in.readString();
        mAction = in.readString();
        mActionType = in.readString();
        mActionLabel = in.readString();
        mActionLabelAr = in.readString();
        mStatus = in.readString();
        mOrder = in.readInt();
        mTheme = in.readString();
        externeInApp = in.readString();

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Joins fields with no separators and prints nulls as "null": titre "A", order 3 and every
     * other field null gives "Anullnullnullnullnullnullnull3nullnull".
     */
    @Override
    public String toString() {
        return mTitre + mTitreAr + mImage + mAction + mActionType + mActionLabel + mActionLabelAr + mStatus + mOrder + mTheme + externeInApp;
    }
    /**
     * Either argument being null throws NullPointerException from toString; equality also depends
     * on mOrder, since it is part of the string.
     */
    public static boolean compareTwoObject (Tuile t1, Tuile t2){
        if (t1.toString().equals(t2.toString()))
            return true;
        return false;
    }
}
