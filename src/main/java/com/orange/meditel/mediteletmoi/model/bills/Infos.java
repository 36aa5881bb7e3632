/*
 * Receives two values from the JSON keys is_absolute and payment_url through Gson.
 */
package com.orange.meditel.mediteletmoi.model.bills;

import com.google.gson.annotations.SerializedName;

public class Infos {

    /**
     * Boxed Boolean, so it is null when the key is absent; unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("is_absolute")
    private Boolean isAbsolute;
    /**
     * Returned exactly as received; nothing here checks its form.
     */
    @SerializedName("payment_url")
    private String paymentUrl;

    /**
     *
     * @return
     * The isAbsolute
     */
    public Boolean getIsAbsolute() {
        return isAbsolute;
    }

    /**
     *
     * @param isAbsolute
     * The is_absolute
     */
    public void setIsAbsolute(Boolean isAbsolute) {
        this.isAbsolute = isAbsolute;
    }

    /**
     *
     * @return
     * The paymentUrl
     */
    public String getPaymentUrl() {
        return paymentUrl;
    }

    /**
     *
     * @param paymentUrl
     * The payment_url
     */
    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

}
