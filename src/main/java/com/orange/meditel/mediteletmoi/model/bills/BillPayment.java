package com.orange.meditel.mediteletmoi.model.bills;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The answer of a bill payment request (facture/payment): header and body.
 */
public class BillPayment extends BaseAnswer<Integer, Body> {
}
