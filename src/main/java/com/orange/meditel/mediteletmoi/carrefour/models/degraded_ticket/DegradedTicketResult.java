package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.Header;
import java.io.Serializable;

/** The answer to a damaged ticket entered by hand. */
public class DegradedTicketResult implements Serializable {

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
