package com.orange.meditel.mediteletmoi.model.jk.payment;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The answer of a payment (simple/payment/sc, yo/payment/sc): header and body, with the payment
 * method the app used, which it sets itself.
 */
public class RechargePayment implements Serializable {

    @Expose
    private Header<Integer> header;
    @Expose
    private Body body;
    private String paymentMethod;

    public Header<Integer> getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
