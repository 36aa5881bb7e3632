package com.orange.meditel.mediteletmoi.model.jk.scratchcard.verifyer;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The answer of the scratch card check (recharge/sc/verify): header and body.
 */
public class ScratchCardCheck implements Serializable {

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
