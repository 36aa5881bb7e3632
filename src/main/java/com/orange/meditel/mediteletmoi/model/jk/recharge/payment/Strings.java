package com.orange.meditel.mediteletmoi.model.jk.recharge.payment;

import com.google.a.a.a_2;
import com.google.a.a.c;

import java.io.Serializable;

/**
 * Has the same fields as payment.Strings but is a distinct type, so the two cannot be swapped for
 * each other.
 */
public class Strings implements Serializable {
    @a_2
    private String msisdn;

    /**
     * Total is text, not a number.
     */
    @a_2
    private String total;

    @c(a = "btn_home")
    private String btnHome;

    @c(a = "page_title")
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
