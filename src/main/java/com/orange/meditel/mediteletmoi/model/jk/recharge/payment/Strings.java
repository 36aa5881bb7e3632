/*
 * Recharge payment texts used as the strings part by the Body classes in the cb and other
 * subpackages. msisdn and total bind by field name, while btn_home and page_title bind through
 * SerializedName.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Strings implements Serializable {
    @Expose
    private String msisdn;

    @Expose
    private String total;

    /**
     * btnHome and pageTitle have no Expose, so a Gson that requires Expose skips them and they
     * stay null.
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
