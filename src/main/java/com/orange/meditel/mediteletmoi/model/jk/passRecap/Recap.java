package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * Answer of pass/getPaymentMethods: the header and the body with the payment methods accepted for
 * the pass and the recap texts.
 */
public class Recap extends BaseAnswer<Integer, Body> {
}
