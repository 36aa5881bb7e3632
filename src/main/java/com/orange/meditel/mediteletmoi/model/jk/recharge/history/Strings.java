/*
 * Display texts for the recharge flow, each bound by SerializedName to a snake_case JSON key such
 * as for_other_placeholder, so renaming a Java field does not change which key it reads.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.history;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Strings implements Serializable {
    /**
     * No field here carries Expose, so a Gson instance that excludes fields without it would leave
     * every text null.
     */
    @SerializedName("btn_history")
    private String btnHistory;

    @SerializedName("for_me")
    private String forMe;

    @SerializedName("for_other")
    private String forOther;

    /**
     * for_other_help_text and for_other_placeholder are distinct keys, so a reply that sends only
     * one of them leaves the other field null.
     */
    @SerializedName("for_other_help_text")
    private String forOtherHelpText;

    @SerializedName("for_other_placeholder")
    private String forOtherPlaceholder;

    @SerializedName("history_title")
    private String historyTitle;

    /**
     * page_header and page_title are separate keys holding separate strings, and neither is
     * derived from the other.
     */
    @SerializedName("page_header")
    private String pageHeader;

    @SerializedName("page_title")
    private String pageTitle;

    @SerializedName("select_number_title")
    private String selectNumberTitle;

    /**
     * The accessors return the stored references unchanged and do no null handling, so callers
     * must expect null for any missing key.
     */
    public String getBtnHistory() {
        return this.btnHistory;
    }

    public void setBtnHistory(String btnHistory) {
        this.btnHistory = btnHistory;
    }

    public String getForMe() {
        return this.forMe;
    }

    public void setForMe(String forMe) {
        this.forMe = forMe;
    }

    public String getForOther() {
        return this.forOther;
    }

    public void setForOther(String forOther) {
        this.forOther = forOther;
    }

    public String getForOtherHelpText() {
        return this.forOtherHelpText;
    }

    public void setForOtherHelpText(String forOtherHelpText) {
        this.forOtherHelpText = forOtherHelpText;
    }

    public String getForOtherPlaceholder() {
        return this.forOtherPlaceholder;
    }

    public void setForOtherPlaceholder(String forOtherPlaceholder) {
        this.forOtherPlaceholder = forOtherPlaceholder;
    }

    public String getHistoryTitle() {
        return this.historyTitle;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    public String getPageHeader() {
        return this.pageHeader;
    }

    public void setPageHeader(String pageHeader) {
        this.pageHeader = pageHeader;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getSelectNumberTitle() {
        return this.selectNumberTitle;
    }

    public void setSelectNumberTitle(String selectNumberTitle) {
        this.selectNumberTitle = selectNumberTitle;
    }
}
