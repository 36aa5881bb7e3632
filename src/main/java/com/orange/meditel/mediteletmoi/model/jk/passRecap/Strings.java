/*
 * Adds no members, so its JSON keys and serialization all come from BaseRecapStrings.
 */
package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.orange.meditel.mediteletmoi.model.jk.BaseRecapStrings;

import java.io.Serializable;

public class Strings extends BaseRecapStrings implements Serializable{

}
