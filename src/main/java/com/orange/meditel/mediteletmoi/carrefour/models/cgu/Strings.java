package com.orange.meditel.mediteletmoi.carrefour.models.cgu;

import com.google.gson.annotations.SerializedName;

/**
 * Button labels as plain Strings. Each getter returns null until set. Each field's key under @SerializedName is
 * spelled differently from the field, so renaming a field leaves its key as it is.
 */
public class Strings {

    @SerializedName("accept_btn")
    private String acceptBtn;
    @SerializedName("decline_btn")
    private String declineBtn;

    /**
     * @return
     * The acceptBtn
     */
    public String getAcceptBtn() {
        return acceptBtn;
    }

    public void setAcceptBtn(String acceptBtn) {
        this.acceptBtn = acceptBtn;
    }

    /**
     * @return
     * The declineBtn
     */
    public String getDeclineBtn() {
        return declineBtn;
    }

    public void setDeclineBtn(String declineBtn) {
        this.declineBtn = declineBtn;
    }

}
