/*
 * Holds the text labels Gson reads for the dashboard page. Each field maps to one JSON string key.
 */
package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Strings {

    /**
     * Read from the "gauges" key, the field name.
     */
    @Expose
    private String gauges;
    /**
     * Mapped from "list_recharges" rather than the field name.
     */
    @SerializedName("list_recharges")
    private String listRecharges;
    @Expose
    private String remaining;
    /**
     * Mapped from "page_title".
     */
    @SerializedName("page_title")
    private String pageTitle;

    /**
     *
     * @return
     * The gauges
     */
    public String getGauges() {
        return gauges;
    }

    /**
     *
     * @param gauges
     * The gauges
     */
    public void setGauges(String gauges) {
        this.gauges = gauges;
    }

    /**
     *
     * @return
     * The listRecharges
     */
    public String getListRecharges() {
        return listRecharges;
    }

    /**
     *
     * @param listRecharges
     * The list_recharges
     */
    public void setListRecharges(String listRecharges) {
        this.listRecharges = listRecharges;
    }

    /**
     *
     * @return
     * The pageTitle
     */
    public String getPageTitle() {
        return pageTitle;
    }

    /**
     *
     * @param pageTitle
     * The page_title
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

}
