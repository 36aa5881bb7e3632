package com.orange.meditel.mediteletmoi.carrefour.models.cgu;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.Header;
import java.io.Serializable;

/** The terms of the loyalty program. */
public class CguResult implements Serializable {

    @Expose
    private Header header;
    @Expose
    private Body body;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }
}
