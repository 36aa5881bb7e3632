package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The answer to a damaged ticket entered by hand. */
public class DegradedTicketResult extends BaseAnswer<Body> {
}
