package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.Header;
import java.io.Serializable;

/** The help page on entering a damaged ticket. */
public class TicketHelp implements Serializable {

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
