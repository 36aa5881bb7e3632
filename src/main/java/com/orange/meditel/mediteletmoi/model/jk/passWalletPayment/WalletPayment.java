package com.orange.meditel.mediteletmoi.model.jk.passWalletPayment;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The answer of a pass paid from the wallet: header and body.
 */
public class WalletPayment implements Serializable {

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
