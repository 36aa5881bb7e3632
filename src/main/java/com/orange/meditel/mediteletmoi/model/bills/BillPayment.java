package com.orange.meditel.mediteletmoi.model.bills;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The answer of a bill payment request (facture/payment): header and body.
 */
public class BillPayment implements Serializable {

    @Expose
    private Header<Integer> header;
    @Expose
    private Body body;

    public Header<Integer> getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }
}
