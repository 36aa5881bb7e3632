package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The help page on entering a damaged ticket. */
public class TicketHelp extends BaseAnswer<Body> {
}
