/*
 * Holds an index reply of prepaid or postpaid type: authorised shares, current balance as raw and
 * human-readable text, a Gauge, an HTML content text and a list of Beneficiary entries. parse
 * builds it from a JSON object and passes the gauge and beneficiary_list values to Gauge.parse and
 * Beneficiary.parse as text. The Parcelable methods write and read the fields in one fixed order.
 * The Gauge and the Beneficiary list are nested through their own Parcelable implementations.
 */
package com.orange.meditel.mediteletmoi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class IndexResp implements Parcelable {

    public static final String PREPAID = "prepaid";
    public static final String POSTPAID = "postpaid";

    /**
     * When built by parse, always one of the PREPAID or POSTPAID constants.
     */
    private String type; // postpaid or prepaid

    //share
    private String authorizedShares;

    //balance
    private String currentBalance;
    private String currentBalanceHuman;

    private Gauge gauge;

    private String htmlContent;

    /**
     * Stays null until set; parse stores whatever Beneficiary.parse returns.
     */
    private List<Beneficiary> beneficiaryList = null;

    public IndexResp() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAuthorizedShares() {
        return authorizedShares;
    }

    public void setAuthorizedShares(String authorizedShares) {
        this.authorizedShares = authorizedShares;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getCurrentBalanceHuman() {
        return currentBalanceHuman;
    }

    public void setCurrentBalanceHuman(String currentBalanceHuman) {
        this.currentBalanceHuman = currentBalanceHuman;
    }

    public Gauge getGauge() {
        return gauge;
    }

    public void setGauge(Gauge gauge) {
        this.gauge = gauge;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public List<Beneficiary> getBeneficiaryList() {
        return beneficiaryList;
    }

    public void setBeneficiaryList(List<Beneficiary> beneficiaryList) {
        this.beneficiaryList = beneficiaryList;
    }


    public static IndexResp parse(JSONObject content) {
        IndexResp object = new IndexResp();
        // Matching is case-insensitive: postpaid in any letter case maps to POSTPAID, and any
        // other value, including a missing type, maps to PREPAID.
        object.setType((POSTPAID.equalsIgnoreCase(content.optString("type")) ? POSTPAID : PREPAID));
        object.setAuthorizedShares(content.optString("authorized_shares"));
        object.setCurrentBalance(content.optString("current_balance"));
        Log.d("current_balance", content.optString("current_balance"));
        object.setCurrentBalanceHuman(content.optString("current_balance_human"));
        Log.d("current_balance_human", content.optString("current_balance_human"));
        // optString hands over the gauge value as text, which Gauge.parse parses again;
        // Gauge.parse returns a Gauge in every case, with null fields when the text cannot be
        // parsed.
        object.setGauge(Gauge.parse(content.optString("gauge")));
        object.setHtmlContent(content.optString("html_content"));
        object.setBeneficiaryList(Beneficiary.parse(content.optString("beneficiary_list")));
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.authorizedShares);
        dest.writeString(this.currentBalance);
        dest.writeString(this.currentBalanceHuman);
        // writeParcelable records the Gauge's class name before its fields, so the reader needs a
        // class loader that can find Gauge; a null gauge is written as null and read back as null.
        dest.writeParcelable(this.gauge, flags);
        dest.writeString(this.htmlContent);
        // Pairs with createTypedArrayList in the constructor; a null list is written as a marker
        // and read back as null, and an empty list is read back as empty.
        dest.writeTypedList(this.beneficiaryList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected IndexResp(Parcel in) {
        this.type = in.readString();
        this.authorizedShares = in.readString();
        this.currentBalance = in.readString();
        this.currentBalanceHuman = in.readString();
        // The read order must match writeToParcel exactly, including the nested Gauge between the
        // balance texts and htmlContent.
        this.gauge = in.readParcelable(Gauge.class.getClassLoader());
        this.htmlContent = in.readString();
        this.beneficiaryList = in.createTypedArrayList(Beneficiary.CREATOR);
    }

    /**
     * Android finds this public static field by its exact name to rebuild IndexResp instances from
     * a Parcel.
     */
    public static final Creator<IndexResp> CREATOR = new Creator<IndexResp>() {
        @Override
        public IndexResp createFromParcel(Parcel source) {
            return new IndexResp(source);
        }

        @Override
        public IndexResp[] newArray(int size) {
            return new IndexResp[size];
        }
    };
}
