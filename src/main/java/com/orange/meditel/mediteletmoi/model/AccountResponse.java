/*
 * Holds an account profile read from JSON through Gson's @SerializedName keys and passed between
 * Android components as a Parcelable. Most text fields come in pairs, one for the base key and one
 * for its "_ar" variant. JSON mapping relies only on the field annotations, so getter names such
 * as getmId have no effect on parsing. Parcel transport relies on writeToParcel and the Parcel
 * constructor handling the fields in exactly the same order, with the single boolean stored as one
 * byte.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountResponse implements Parcelable{
    @SerializedName(value = "id") private String mId;
    @SerializedName(value = "token") private String mToken;
    /**
     * Gson matches keys case-sensitively, so capitalised keys such as "ProductTypeId",
     * "ProfileId", "Theme" and "Message" must arrive with that exact casing, or the field stays
     * null.
     */
    @SerializedName(value = "ProductTypeId") private  String mProductTypeId;
    @SerializedName(value = "ProfileId" ) private  String mProfileId;
    @SerializedName(value = "segment") private  String mSegment;
    @SerializedName(value = "segment_ar") private  String mSegmentAr;
    @SerializedName(value = "tariff_plan") private  String mPlanTarif;
    @SerializedName(value = "tariff_plan_ar") private  String mPlanTarifAr;
    @SerializedName(value = "Theme") private  String mTheme;
    @SerializedName(value = "Theme_ar") private  String mThemeAr;
    @SerializedName(value = "service_option") private  String mServiceOption;
    @SerializedName(value = "service_option_ar") private  String mServiceOptionAr;
    @SerializedName(value = "Message") private  String mMessage;
    @SerializedName(value = "msisdn") private  String mMsisdn;
    @SerializedName(value = "line_type") private  String mLineType;
    @SerializedName(value = "line_type_ar") private  String mLineTypeAr;
    @SerializedName(value = "email_address") private  String mEmail;
    @SerializedName(value = "status") private  String mStatus;
    @SerializedName(value = "gender") private  String mGender;
    @SerializedName(value = "gender_ar") private  String mGenderAr;
    @SerializedName(value = "first_name" ) private String mFirstName;
    @SerializedName(value = "first_name_ar") private  String mFirstNameAr;
    @SerializedName(value = "last_name" ) private String mLastName;
    @SerializedName(value = "last_name_ar" ) private String mLastNameAr;
    /**
     * When the key is absent, Gson leaves this primitive at false. The key is spelled
     * "amout_advance", and the JSON must use that exact spelling.
     */
    @SerializedName(value = "amout_advance" ) private boolean mAmoutAdvance;
    /**
     * Declared as a String, so the JSON must supply a string here. A JSON array or object under
     * this key makes Gson throw rather than convert it.
     */
    @SerializedName(value = "list_msisdn" ) private String mListMsisdn;
    @SerializedName(value = "ProductMenu" )  private String mProductMenu;
    /**
     * The Java name differs from its JSON key: this field is filled from "Dashboard", like
     * "ProductMenu" and "Widget" above and below it. All three are kept as raw strings.
     */
    @SerializedName(value = "Dashboard" )  private String mTuiles;
    @SerializedName(value = "Widget" )  private String mWidget;
    /**
     * Unlike its neighbours it has no m prefix; its accessors are getExterneInApp and
     * setExterneInApp.
     */
    @SerializedName(value = "externe_in_app" )  private String externeInApp;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmProductTypeId() {
        return mProductTypeId;
    }

    public void setmProductTypeId(String mProductTypeId) {
        this.mProductTypeId = mProductTypeId;
    }

    public String getmProfileId() {
        return mProfileId;
    }

    public void setmProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    public String getmSegment() {
        return mSegment;
    }

    public void setmSegment(String mSegment) {
        this.mSegment = mSegment;
    }

    public String getmSegmentAr() {
        return mSegmentAr;
    }

    public void setmSegmentAr(String mSegmentAr) {
        this.mSegmentAr = mSegmentAr;
    }

    public String getmPlanTarif() {
        return mPlanTarif;
    }

    public void setmPlanTarif(String mPlanTarif) {
        this.mPlanTarif = mPlanTarif;
    }

    public String getmPlanTarifAr() {
        return mPlanTarifAr;
    }

    public void setmPlanTarifAr(String mPlanTarifAr) {
        this.mPlanTarifAr = mPlanTarifAr;
    }

    public String getmTheme() {
        return mTheme;
    }

    public void setmTheme(String mTheme) {
        this.mTheme = mTheme;
    }

    public String getmThemeAr() {
        return mThemeAr;
    }

    public void setmThemeAr(String mThemeAr) {
        this.mThemeAr = mThemeAr;
    }

    public String getmServiceOption() {
        return mServiceOption;
    }

    public void setmServiceOption(String mServiceOption) {
        this.mServiceOption = mServiceOption;
    }

    public String getmServiceOptionAr() {
        return mServiceOptionAr;
    }

    public void setmServiceOptionAr(String mServiceOptionAr) {
        this.mServiceOptionAr = mServiceOptionAr;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmMsisdn() {
        return mMsisdn;
    }

    public void setmMsisdn(String mMsisdn) {
        this.mMsisdn = mMsisdn;
    }

    public String getmLineType() {
        return mLineType;
    }

    public void setmLineType(String mLineType) {
        this.mLineType = mLineType;
    }

    public String getmLineTypeAr() {
        return mLineTypeAr;
    }

    public void setmLineTypeAr(String mLineTypeAr) {
        this.mLineTypeAr = mLineTypeAr;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmGenderAr() {
        return mGenderAr;
    }

    public void setmGenderAr(String mGenderAr) {
        this.mGenderAr = mGenderAr;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmFirstNameAr() {
        return mFirstNameAr;
    }

    public void setmFirstNameAr(String mFirstNameAr) {
        this.mFirstNameAr = mFirstNameAr;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmLastNameAr() {
        return mLastNameAr;
    }

    public void setmLastNameAr(String mLastNameAr) {
        this.mLastNameAr = mLastNameAr;
    }

    /**
     * A boolean getter, so it uses the is prefix followed by the field name, giving
     * ismAmoutAdvance.
     */
    public boolean ismAmoutAdvance() {
        return mAmoutAdvance;
    }

    public void setmAmoutAdvance(boolean mAmoutAdvance) {
        this.mAmoutAdvance = mAmoutAdvance;
    }

    public String getmListMsisdn() {
        return mListMsisdn;
    }

    public void setmListMsisdn(String mListMsisdn) {
        this.mListMsisdn = mListMsisdn;
    }

    public String getmProductMenu() {
        return mProductMenu;
    }

    public void setmProductMenu(String mProductMenu) {
        this.mProductMenu = mProductMenu;
    }

    public String getmTuiles() {
        return mTuiles;
    }

    public void setmTuiles(String mTuiles) {
        this.mTuiles = mTuiles;
    }

    public String getmWidget() {
        return mWidget;
    }

    public void setmWidget(String mWidget) {
        this.mWidget = mWidget;
    }

    public String getExterneInApp() {
        return externeInApp;
    }

    public void setExterneInApp(String externeInApp) {
        this.externeInApp = externeInApp;
    }

    /**
     * Android looks up this public static field, named exactly CREATOR, to rebuild instances from
     * a Parcel. newArray returns an array whose slots are all null.
     */
    public static final Creator<AccountResponse> CREATOR = new Creator<AccountResponse>() {
        public AccountResponse createFromParcel(Parcel source) {
            return new AccountResponse(source);
        }

        public AccountResponse[] newArray(int size) {
            return new AccountResponse[size];
        }
    };


    @Override
    public int describeContents() {
        // Returns 0 because only strings and a byte are written and no file descriptors are
        // carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads the same 30 values in
        // the same order. Adding, removing or moving a field means changing both places at the
        // same position.
        dest.writeString(this.mId);
        dest.writeString(this.mToken);
        dest.writeString(this.mProductTypeId);
        dest.writeString(this.mProfileId);
        dest.writeString(this.mSegment);
        dest.writeString(this.mSegmentAr);
        dest.writeString(this.mPlanTarif);
        dest.writeString(this.mPlanTarifAr);
        dest.writeString(this.mTheme);
        dest.writeString(this.mThemeAr);
        dest.writeString(this.mServiceOption);
        dest.writeString(this.mServiceOptionAr);
        dest.writeString(this.mMessage);
        dest.writeString(this.mMsisdn);
        dest.writeString(this.mLineType);
        dest.writeString(this.mLineTypeAr);
        dest.writeString(this.mEmail);
        dest.writeString(this.mStatus);
        dest.writeString(this.mGender);
        dest.writeString(this.mGenderAr);
        dest.writeString(this.mFirstName);
        dest.writeString(this.mFirstNameAr);
        dest.writeString(this.mLastName);
        dest.writeString(this.mLastNameAr);
        // Parcel has no direct boolean write here, so true is stored as 1 and false as 0.
        dest.writeByte(mAmoutAdvance ? (byte) 1 : (byte) 0);
        dest.writeString(this.mListMsisdn);
        dest.writeString(this.mProductMenu);
        dest.writeString(this.mTuiles);
        dest.writeString(this.mWidget);
        dest.writeString(this.externeInApp);
    }

    /**
     * Public no-argument constructor for Gson and for callers that fill the object through
     * setters.
     */
    public AccountResponse() {
    }

    /**
     * Used only through CREATOR. If a field were written after mToken but not read there,
     * mProductTypeId would receive that new value and every later field would shift by one.
     */
    protected AccountResponse(Parcel in) {
        this.mId = in.readString();
        this.mToken = in.readString();
        this.mProductTypeId = in.readString();
        this.mProfileId = in.readString();
        this.mSegment = in.readString();
        this.mSegmentAr = in.readString();
        this.mPlanTarif = in.readString();
        this.mPlanTarifAr = in.readString();
        this.mTheme = in.readString();
        this.mThemeAr = in.readString();
        this.mServiceOption = in.readString();
        this.mServiceOptionAr = in.readString();
        this.mMessage = in.readString();
        this.mMsisdn = in.readString();
        this.mLineType = in.readString();
        this.mLineTypeAr = in.readString();
        this.mEmail = in.readString();
        this.mStatus = in.readString();
        this.mGender = in.readString();
        this.mGenderAr = in.readString();
        this.mFirstName = in.readString();
        this.mFirstNameAr = in.readString();
        this.mLastName = in.readString();
        this.mLastNameAr = in.readString();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written by writeToParcel.
        this.mAmoutAdvance = in.readByte() != 0;
        this.mListMsisdn = in.readString();
        this.mProductMenu = in.readString();
        this.mTuiles = in.readString();
        this.mWidget = in.readString();
        this.externeInApp = in.readString();
    }

}
