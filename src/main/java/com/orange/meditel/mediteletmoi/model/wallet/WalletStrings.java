/*
 * Collects the display labels for the wallet screens (page titles, balance and history headings,
 * the transfer and recap flow, and button captions) from the "strings" object under a response's
 * "body". The static parse copies each of the 23 keys into its matching field, one key per field,
 * and the Gson @SerializedName values name those same keys. The getters and setters only store and
 * return the text.
 */
package com.orange.meditel.mediteletmoi.model.wallet;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletStrings {

    @Expose
    @SerializedName("page_title")
    private String pageTitle;
    @Expose
    @SerializedName("solde")
    private String solde;
    @Expose
    @SerializedName("actions")
    private String actions;
    @Expose
    @SerializedName("history")
    private String history;
    @Expose
    @SerializedName("empty_history")
    private String emptyHistory;
    @Expose
    @SerializedName("btn_history")
    private String btnHistory;
    @Expose
    @SerializedName("btn_cash_in")
    private String btnCashIn;
    /**
     * Named lastUpdateString in Java but bound to the "last_update" key, both by the annotation
     * and in parse.
     */
    @Expose
    @SerializedName("last_update")
    private String lastUpdateString;
    @Expose
    @SerializedName("history_page_title")
    private String historyPageTitle;
    @Expose
    @SerializedName("transfer_page_title")
    private String transferPageTitle;
    @Expose
    @SerializedName("transfer_select_contact")
    private String transferSelectContact;
    @Expose
    @SerializedName("transfer_select_contact_placeholder")
    private String transferSelectContactPlaceholder;
    @Expose
    @SerializedName("transfer_contacts")
    private String transferContacts;
    @Expose
    @SerializedName("transfer_btn_next")
    private String transferBtnNext;
    @Expose
    @SerializedName("select_amount")
    private String selectAmount;
    @Expose
    @SerializedName("select_amount_placeholder")
    private String selectAmountPlaceholder;
    @Expose
    @SerializedName("recap_text")
    private String recapText;
    @Expose
    @SerializedName("recap_number")
    private String recapNumber;
    @Expose
    @SerializedName("recap_amount")
    private String recapAmount;
    @Expose
    @SerializedName("btn_end")
    private String btnEnd;
    @Expose
    @SerializedName("btn_send")
    private String btnSend;
    @Expose
    @SerializedName("btn_index")
    private String btnIndex;
    @Expose
    @SerializedName("btn_wallet")
    private String btnWallet;

    /**
     * btnIndex and btnWallet come from "btn_index" and "btn_wallet". Like every label, they are
     * null before parse runs and empty when parse finds "strings" but not the key.
     */
    public String getBtnIndex() {
        return btnIndex;
    }

    public void setBtnIndex(String btnIndex) {
        this.btnIndex = btnIndex;
    }

    public String getBtnWallet() {
        return btnWallet;
    }

    public void setBtnWallet(String btnWallet) {
        this.btnWallet = btnWallet;
    }



    /**
     * Always returns an instance. Invalid JSON, a missing "body" or a missing "strings" object is
     * caught, printed and logged at debug level under tag PREDEV. Because getJSONObject runs
     * before any setter, all labels then stay null.
     */
    public static WalletStrings parse(String json) {
        WalletStrings ws = new WalletStrings();

        try {

            JSONObject jsonObj  = new JSONObject(json);
            JSONObject body     = jsonObj.getJSONObject("body");
            // getJSONObject throws a JSONException when "strings" is missing, so the handler
            // below leaves every label null.
            JSONObject strings  = body.getJSONObject("strings");

            // Each optString falls back to an empty string for an absent key, so a label missing
            // from the response is stored as blank text rather than null.
            ws.setPageTitle(strings.optString("page_title"));
            ws.setSolde(strings.optString("solde"));
            ws.setActions(strings.optString("actions"));
            ws.setHistory(strings.optString("history"));
            ws.setEmptyHistory(strings.optString("empty_history"));
            ws.setBtnHistory(strings.optString("btn_history"));
            ws.setBtnCashIn(strings.optString("btn_cash_in"));
            ws.setLastUpdateString(strings.optString("last_update"));
            ws.setHistoryPageTitle(strings.optString("history_page_title"));
            ws.setTransferPageTitle(strings.optString("transfer_page_title"));
            ws.setTransferSelectContact(strings.optString("transfer_select_contact"));
            ws.setTransferSelectContactPlaceholder(strings.optString("transfer_select_contact_placeholder"));
            ws.setTransferContacts(strings.optString("transfer_contacts"));
            ws.setTransferBtnNext(strings.optString("transfer_btn_next"));
            ws.setSelectAmount(strings.optString("select_amount"));
            ws.setSelectAmountPlaceholder(strings.optString("select_amount_placeholder"));
            ws.setRecapText(strings.optString("recap_text"));
            ws.setRecapNumber(strings.optString("recap_number"));
            ws.setRecapAmount(strings.optString("recap_amount"));
            ws.setBtnEnd(strings.optString("btn_end"));
            ws.setBtnSend(strings.optString("btn_send"));
            ws.setBtnIndex(strings.optString("btn_index"));
            ws.setBtnWallet(strings.optString("btn_wallet"));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PREDEV","Header JSONException : " + e.getMessage());
        }
        return ws;
    }

    /**
     * Read from "select_amount". The placeholder variant below comes from the separate key
     * "select_amount_placeholder", so one can be blank while the other is filled.
     */
    public String getSelectAmount() {
        return selectAmount;
    }

    public void setSelectAmount(String selectAmount) {
        this.selectAmount = selectAmount;
    }

    public String getSelectAmountPlaceholder() {
        return selectAmountPlaceholder;
    }

    public void setSelectAmountPlaceholder(String selectAmountPlaceholder) {
        this.selectAmountPlaceholder = selectAmountPlaceholder;
    }

    /**
     * recapText, recapNumber and recapAmount are three independent labels from "recap_text",
     * "recap_number" and "recap_amount". parse does not combine them or insert any values into
     * them.
     */
    public String getRecapText() {
        return recapText;
    }

    public void setRecapText(String recapText) {
        this.recapText = recapText;
    }

    public String getRecapNumber() {
        return recapNumber;
    }

    public void setRecapNumber(String recapNumber) {
        this.recapNumber = recapNumber;
    }

    public String getRecapAmount() {
        return recapAmount;
    }

    public void setRecapAmount(String recapAmount) {
        this.recapAmount = recapAmount;
    }

    /**
     * btnEnd and btnSend map to "btn_end" and "btn_send". The setters accept any value, including
     * null, without checks.
     */
    public String getBtnEnd() {
        return btnEnd;
    }

    public void setBtnEnd(String btnEnd) {
        this.btnEnd = btnEnd;
    }

    public String getBtnSend() {
        return btnSend;
    }

    public void setBtnSend(String btnSend) {
        this.btnSend = btnSend;
    }

    /**
     * The five transfer labels map to keys prefixed "transfer_", from "transfer_page_title"
     * through "transfer_btn_next".
     */
    public String getTransferPageTitle() {
        return transferPageTitle;
    }

    public void setTransferPageTitle(String transferPageTitle) {
        this.transferPageTitle = transferPageTitle;
    }

    public String getTransferSelectContact() {
        return transferSelectContact;
    }

    public void setTransferSelectContact(String transferSelectContact) {
        this.transferSelectContact = transferSelectContact;
    }

    public String getTransferSelectContactPlaceholder() {
        return transferSelectContactPlaceholder;
    }

    public void setTransferSelectContactPlaceholder(String transferSelectContactPlaceholder) {
        this.transferSelectContactPlaceholder = transferSelectContactPlaceholder;
    }

    public String getTransferContacts() {
        return transferContacts;
    }

    public void setTransferContacts(String transferContacts) {
        this.transferContacts = transferContacts;
    }

    public String getTransferBtnNext() {
        return transferBtnNext;
    }

    public void setTransferBtnNext(String transferBtnNext) {
        this.transferBtnNext = transferBtnNext;
    }

    /**
     * Bound to "history_page_title", which is distinct from the "history" key that fills
     * getHistory further down.
     */
    public String getHistoryPageTitle() {
        return historyPageTitle;
    }

    public void setHistoryPageTitle(String historyPageTitle) {
        this.historyPageTitle = historyPageTitle;
    }

    /**
     * Returns the label text from "last_update", not a date or timestamp. Nothing here formats or
     * parses time.
     */
    public String getLastUpdateString() {
        return lastUpdateString;
    }

    public void setLastUpdateString(String lastUpdateString) {
        this.lastUpdateString = lastUpdateString;
    }

    /**
     * Text from "empty_history". It is stored whether or not any history exists.
     */
    public String getEmptyHistory() {
        return emptyHistory;
    }

    public void setEmptyHistory(String emptyHistory) {
        this.emptyHistory = emptyHistory;
    }

    /**
     * btnHistory and btnCashIn come from "btn_history" and "btn_cash_in".
     */
    public String getBtnHistory() {
        return btnHistory;
    }

    public void setBtnHistory(String btnHistory) {
        this.btnHistory = btnHistory;
    }

    public String getBtnCashIn() {
        return btnCashIn;
    }

    public void setBtnCashIn(String btnCashIn) {
        this.btnCashIn = btnCashIn;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getSolde() {
        return solde;
    }

    public void setSolde(String solde) {
        this.solde = solde;
    }

    /**
     * A label string from the "actions" key. In WalletInfos, by contrast, "actions" is a list of
     * action entries.
     */
    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    /**
     * Likewise a label from "history", not the list of history entries held by WalletInfos.
     */
    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }
}
