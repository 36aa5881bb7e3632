/*
 * Extends BaseAnswer with an Integer code and a payment Body, and adds a payment method field that
 * the app sets after parsing.
 */
package com.orange.meditel.mediteletmoi.model.jk.payment;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The answer of a payment (simple/payment/sc, yo/payment/sc): header and body, with the payment
 * method the app used, which it sets itself.
 */
public class RechargePayment extends BaseAnswer<Integer, Body> {

    private String paymentMethod;

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
