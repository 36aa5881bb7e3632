/*
 * Carries the single message text returned for a damaged ticket.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** The answer to a damaged ticket. */
public class Infos implements Serializable {

    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
