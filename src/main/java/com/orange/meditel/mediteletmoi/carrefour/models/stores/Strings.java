/*
 * Holds the display texts of a stores screen as Gson fills them from JSON. Each field maps to a
 * snake_case key through @SerializedName, so a Java field can be renamed without changing the key
 * it reads; for example, pageTitle comes from page_title.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.stores;

import com.google.gson.annotations.SerializedName;

public class Strings {

    /**
     * A key absent from the JSON leaves its field null, and the getter returns that null, so
     * callers must handle a missing text.
     */
    @SerializedName("code_placeholder")
    private String codePlaceholder;
    @SerializedName("help_text")
    private String helpText;
    @SerializedName("page_subtitle")
    private String pageSubtitle;
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("stores_placeholder")
    private String storesPlaceholder;
    @SerializedName("validate_btn")
    private String validateBtn;

    public String getCodePlaceholder() {
        return codePlaceholder;
    }

    public void setCodePlaceholder(String codePlaceholder) {
        this.codePlaceholder = codePlaceholder;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getPageSubtitle() {
        return pageSubtitle;
    }

    public void setPageSubtitle(String pageSubtitle) {
        this.pageSubtitle = pageSubtitle;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getStoresPlaceholder() {
        return storesPlaceholder;
    }

    public void setStoresPlaceholder(String storesPlaceholder) {
        this.storesPlaceholder = storesPlaceholder;
    }

    public String getValidateBtn() {
        return validateBtn;
    }

    public void setValidateBtn(String validateBtn) {
        this.validateBtn = validateBtn;
    }

}
