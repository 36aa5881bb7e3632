/*
 * Carries the catalogue screen's three labels, each filled by Gson from its snake_case key
 * (page_title, phone_number, list_recharges); a key missing from the answer leaves its label null,
 * and nothing sets a label after reading.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The catalogue screen's texts.
 */
public class Strings implements Serializable {

    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("list_recharges")
    private String listRecharges;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getListRecharges() {
        return listRecharges;
    }
}
