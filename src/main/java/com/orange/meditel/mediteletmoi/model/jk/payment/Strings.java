/*
 * Payment texts read by Gson: msisdn and total match their JSON keys by field name, while btn_home
 * and page_title are mapped through SerializedName to the camel-case fields.
 */
package com.orange.meditel.mediteletmoi.model.jk.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Strings implements Serializable {
    @Expose
    private String msisdn;

    @Expose
    private String total;

    /**
     * This field and pageTitle carry SerializedName but no Expose, so a Gson built to require
     * Expose leaves both null.
     */
    @SerializedName("btn_home")
    private String btnHome;

    @SerializedName("page_title")
    private String pageTitle;

    public String getBtnHome() {
        return this.btnHome;
    }

    public void setBtnHome(String btnHome) {
        this.btnHome = btnHome;
    }

    public String getMsisdn() {
        return this.msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getTotal() {
        return this.total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
