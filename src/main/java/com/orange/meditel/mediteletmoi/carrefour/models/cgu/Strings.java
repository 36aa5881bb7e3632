package com.orange.meditel.mediteletmoi.carrefour.models.cgu;

import com.google.a.a.c;

/**
 * Button labels as plain Strings. Each getter returns null until set. Each field's key under c is
 * spelled differently from the field, so renaming a field leaves its key as it is.
 */
public class Strings {

    @c(a = "accept_btn")
    private String acceptBtn;
    @c(a = "decline_btn")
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
