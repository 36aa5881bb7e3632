package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The recharge catalogue (recharge/consult): header and body.
 */
public class RechargeCatalog implements Serializable {

    @Expose
    private Header<Long> header;
    @Expose
    private Body body;

    public Header<Long> getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }
}
