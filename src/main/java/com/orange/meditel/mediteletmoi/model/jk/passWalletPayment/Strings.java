/*
 * Declares no fields, so Gson skips every key inside this object.
 */
package com.orange.meditel.mediteletmoi.model.jk.passWalletPayment;

public class Strings {

}
