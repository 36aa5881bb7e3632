package com.orange.meditel.mediteletmoi.carrefour.models.qr_scan;

import com.google.a.a.a_2;
import com.google.a.a.c;

import java.io.Serializable;

/**
 * Some fields carry only a_2 while others carry c with a snake_case key, so only the latter have a
 * key that differs from the field name.
 */
public class Strings implements Serializable {

    @a_2
    private String article;
    @c(a = "btn_text")
    private String btnText;
    /**
     * This field has no key of its own under c, unlike currency in the index Strings, which names
     * one explicitly.
     */
    @a_2
    private String currency;
    @a_2
    private String date;
    /**
     * gained and gainedAmount are two distinct texts. Only gainedAmount carries an explicit
     * "gained_amount" key.
     */
    @a_2
    private String gained;
    @c(a = "gained_amount")
    private String gainedAmount;
    @c(a = "page_title")
    private String pageTitle;
    @a_2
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
