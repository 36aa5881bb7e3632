/*
 * Holds a line's balance and consumption figures and a message in two languages, built from a JSON
 * object by parse. Every field also has a public setter, so parse is the only place that maps JSON
 * keys to fields.
 */
package com.orange.meditel.mediteletmoi.model;

import org.json.JSONObject;

public class LineBalanceData {

    private long consumption ; // solde_consumption
    private long threshold;  // solde_quota
    private String mDataMessage;
    private String mDataMessageAr;
    private long mDataBalance; // balance
    private long mDataSoldeConsumPercent; // solde_consum_percent

    public long getConsumption() {
        return consumption;
    }

    public void setConsumption(long consumption) {
        this.consumption = consumption;
    }

    public long getThreshold() {
        return threshold;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public String getmDataMessage() {
        return mDataMessage;
    }

    public void setmDataMessage(String mDataMessage) {
        this.mDataMessage = mDataMessage;
    }

    public String getmDataMessageAr() {
        return mDataMessageAr;
    }

    public void setmDataMessageAr(String mDataMessageAr) {
        this.mDataMessageAr = mDataMessageAr;
    }

    public long getmDataBalance() {
        return mDataBalance;
    }

    public void setmDataBalance(long mDataBalance) {
        this.mDataBalance = mDataBalance;
    }

    public long getmDataSoldeConsumPercent() {
        return mDataSoldeConsumPercent;
    }

    public void setmDataSoldeConsumPercent(long mDataSoldeConsumPercent) {
        this.mDataSoldeConsumPercent = mDataSoldeConsumPercent;
    }
    /**
     * Reads each key with optLong or optString, so a missing key never throws. A missing numeric
     * key yields 0, and optLong also converts a numeric string such as "42" to 42. A missing
     * message yields an empty string rather than null. The json argument itself must be non-null,
     * or the first optLong call throws a NullPointerException.
     */
    public static LineBalanceData parse(JSONObject json) {
        LineBalanceData data = new LineBalanceData();
        data.setConsumption(json.optLong("solde_consumption"));
        data.setThreshold(json.optLong("solde_quota"));
        data.setmDataSoldeConsumPercent(json.optLong("solde_consum_percent"));
        data.setmDataBalance(json.optLong("balance"));
        // The message is read from "message" and its Arabic counterpart from "message_ar".
        data.setmDataMessage(json.optString("message"));
        data.setmDataMessageAr(json.optString("message_ar"));

        return data;
    }
}
