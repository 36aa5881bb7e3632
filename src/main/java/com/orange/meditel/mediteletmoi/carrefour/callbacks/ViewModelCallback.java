package com.orange.meditel.mediteletmoi.carrefour.callbacks;

import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help.TicketHelp;

/**
 * Abstract callback with an empty default, so subclasses override onTicketHelpReady only when they
 * need it.
 */
public abstract class ViewModelCallback {
    public void onTicketHelpReady(TicketHelp ticketHelp){}
}
