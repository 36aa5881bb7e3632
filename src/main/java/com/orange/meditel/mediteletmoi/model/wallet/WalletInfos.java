/*
 * Holds the wallet figures from the "infos" object under a response's "body": the balance and its
 * currency, amount, target number, date, message, history display settings, and the lists of
 * actions and history entries. The static parse reads the whole response string and hands the
 * nested "actions" and "history" arrays back out as text to WalletActions.parse and
 * WalletHistory.parse, which build the lists.
 */
package com.orange.meditel.mediteletmoi.model.wallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfos {

    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("targetMsisdn")
    private String targetMsisdn;
    /**
     * Both lists start null and stay null if parse fails before it reaches "infos". Otherwise
     * actions becomes the list from WalletActions.parse, which is never null.
     */
    @Expose
    @SerializedName("actions")
    private List<WalletActions> actions = null;
    @Expose
    @SerializedName("history")
    private List<WalletHistory> history = null;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("balance")
    private Double balance;
    @Expose
    @SerializedName("balance_currency")
    private String balanceCurrency;
    @Expose
    @SerializedName("show_btn_history")
    private Integer showBtnHistory;
    @Expose
    @SerializedName("history_elements")
    private Integer historyElements;
    @Expose
    @SerializedName("msg")
    private String message;

    /**
     *
     * @return
     * The currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     *
     * @param currency
     * The currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     *
     * @return
     * The amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     *
     * @param amount
     * The amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     *
     * @return
     * The targetMsisdn
     */
    public String getTargetMsisdn() {
        return targetMsisdn;
    }

    /**
     *
     * @param targetMsisdn
     * The targetMsisdn
     */
    public void setTargetMsisdn(String targetMsisdn) {
        this.targetMsisdn = targetMsisdn;
    }

    /**
     * Returns an instance even on failure. A missing "body" throws from getJSONObject just as a
     * missing "infos" does, and because no setter runs before those calls, every field then stays
     * null.
     */
    public static WalletInfos parse(String json) {

        WalletInfos wi = new WalletInfos();

        try {

            JSONObject jsonObj  = new JSONObject(json);
            JSONObject body     = jsonObj.getJSONObject("body");
            // getJSONObject throws a JSONException when "infos" is missing, which the handler
            // below catches, leaving the fields null.
            JSONObject infos    = body.getJSONObject("infos");

            // The opt getters fill in defaults for absent keys: balance becomes NaN rather than
            // null, the two integers become 0 and the strings become empty. A null check on
            // balance therefore cannot detect a missing balance.
            wi.setBalance(infos.optDouble("balance"));
            wi.setShowBtnHistory(infos.optInt("show_btn_history"));
            wi.setHistoryElements(infos.optInt("history_elements"));
            wi.setBalanceCurrency(infos.optString("balance_currency"));
            wi.setMessage(infos.optString("msg"));
            wi.setDate(infos.optString("date"));
            wi.setTargetMsisdn(infos.optString("targetMsisdn"));
            wi.setCurrency(infos.optString("currency"));
            wi.setAmount(infos.optString("amount"));

            // optString turns the nested array back into JSON text for the sub-parser. When
            // "actions" is absent it yields an empty string, which WalletActions.parse turns into
            // an empty list.
            wi.setActions(WalletActions.parse(infos.optString("actions")));
            wi.setHistory(WalletHistory.parse(infos.optString("history")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wi;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Set by parse from "history_elements" through optInt, so it is 0 when the key is missing.
     */
    public Integer getHistoryElements() {
        return historyElements;
    }

    public void setHistoryElements(Integer historyElements) {
        this.historyElements = historyElements;
    }

    /**
     * Holds 0 when "show_btn_history" is absent, since parse reads it with optInt.
     */
    public Integer getShowBtnHistory() {
        return showBtnHistory;
    }

    public void setShowBtnHistory(Integer showBtnHistory) {
        this.showBtnHistory = showBtnHistory;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getBalanceCurrency() {
        return balanceCurrency;
    }

    public void setBalanceCurrency(String balanceCurrency) {
        this.balanceCurrency = balanceCurrency;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<WalletActions> getActions() {

        return actions;
    }

    public void setActions(List<WalletActions> actions) {
        this.actions = actions;
    }

    public List<WalletHistory> getHistory() {
        return history;
    }

    public void setHistory(List<WalletHistory> history) {
        this.history = history;
    }
}
