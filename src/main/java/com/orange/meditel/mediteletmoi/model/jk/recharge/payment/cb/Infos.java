/*
 * Holds the payment URL and whether it is absolute, read by Gson from payment_url and is_absolute.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.payment.cb;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Infos implements Serializable {
    /**
     * As a primitive boolean, it reads false when the is_absolute key is missing.
     */
    @SerializedName("is_absolute")
    private boolean isAbsolute;
    @SerializedName("payment_url")
    private String paymentUrl;

    public String getPaymentUrl() {
        return this.paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    /**
     * Gson binds by field, so the accessor names isAbsolute and setAbsolute have no effect on
     * parsing.
     */
    public boolean isAbsolute() {
        return this.isAbsolute;
    }

    public void setAbsolute(boolean isAbsolute) {
        this.isAbsolute = isAbsolute;
    }
}
