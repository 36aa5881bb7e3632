package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The Yo dashboard (yo/index): header and body.
 */
public class Yo implements Serializable {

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
