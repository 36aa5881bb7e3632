package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

/**
 * Answer of pass/getPaymentMethods: the header and the body with the payment methods accepted for
 * the pass and the recap texts.
 */
public class Recap {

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
