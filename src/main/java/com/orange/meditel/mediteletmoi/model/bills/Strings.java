/*
 * Declares no fields, so Gson skips every key when filling it.
 */
package com.orange.meditel.mediteletmoi.model.bills;

public class Strings {

}
