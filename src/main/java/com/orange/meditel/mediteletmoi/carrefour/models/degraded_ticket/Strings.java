package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable so it can travel inside Body. The keys under @SerializedName use snake_case while the fields use
 * camelCase, so the two must be edited together.
 */
public class Strings implements Serializable {

    @SerializedName("btn_text")
    private String btnText;
    @SerializedName("page_title")
    private String pageTitle;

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
     * @return The pageTitle
     */
    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

}
