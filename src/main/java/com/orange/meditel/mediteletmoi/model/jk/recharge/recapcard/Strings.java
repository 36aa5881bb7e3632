/*
 * Adds no members, so all of its text fields come from BaseRecapStrings.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.recapcard;

import com.orange.meditel.mediteletmoi.model.jk.BaseRecapStrings;

import java.io.Serializable;

public class Strings extends BaseRecapStrings implements Serializable {

}
