package com.orange.meditel.mediteletmoi.carrefour.models.qr_scan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Some fields carry only @Expose while others carry @SerializedName with a snake_case key, so only the latter have a
 * key that differs from the field name.
 */
public class Strings implements Serializable {

    @Expose
    private String article;
    @SerializedName("btn_text")
    private String btnText;
    /**
     * This field has no key of its own under @SerializedName, unlike currency in the index Strings, which names
     * one explicitly.
     */
    @Expose
    private String currency;
    @Expose
    private String date;
    /**
     * gained and gainedAmount are two distinct texts. Only gainedAmount carries an explicit
     * "gained_amount" key.
     */
    @Expose
    private String gained;
    @SerializedName("gained_amount")
    private String gainedAmount;
    @SerializedName("page_title")
    private String pageTitle;
    @Expose
    private String store;

    /**
     * @return The article
     */
    public String getArticle() {
        return article;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    /**
     * @return The btnText
     */
    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    /**
     * @return The currency
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * @return The date
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @return The gained
     */
    public String getGained() {
        return gained;
    }

    public void setGained(String gained) {
        this.gained = gained;
    }

    /**
     * @return The gainedAmount
     */
    public String getGainedAmount() {
        return gainedAmount;
    }

    public void setGainedAmount(String gainedAmount) {
        this.gainedAmount = gainedAmount;
    }

    /**
     * @return The pageTitle
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * @return The store
     */
    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

}
