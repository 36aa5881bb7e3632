package com.orange.meditel.mediteletmoi.carrefour.models.stores;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.Header;
import java.io.Serializable;

/** The stores where a damaged ticket may come from. */
public class Stores implements Serializable {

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
