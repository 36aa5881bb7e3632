/*
 * Gson holder for the "payment_methods" array. The list keeps the JSON order and is null when the
 * key is absent.
 */
package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payment methods accepted for a pass, in the server's order.
 */
public class Infos {

    @Expose
    @SerializedName("payment_methods")
    private List<PaymentMethod> paymentMethods;

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
