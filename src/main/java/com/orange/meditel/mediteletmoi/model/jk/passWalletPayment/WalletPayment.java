package com.orange.meditel.mediteletmoi.model.jk.passWalletPayment;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The answer of a pass paid from the wallet: header and body.
 */
public class WalletPayment extends BaseAnswer<Integer, Body> {
}
