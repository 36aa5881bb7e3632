/*
 * Reports the DegradedTicketResult produced after a degraded ticket is sent.
 */
package com.orange.meditel.mediteletmoi.carrefour.callbacks;

import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket.DegradedTicketResult;

public interface DegradedTicketCallback {
    void onDegradedTicketSent(DegradedTicketResult result);
}
