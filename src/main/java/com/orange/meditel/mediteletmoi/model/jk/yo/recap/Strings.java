package com.orange.meditel.mediteletmoi.model.jk.yo.recap;

import com.orange.meditel.mediteletmoi.model.jk.BaseRecapStrings;

import java.io.Serializable;

/**
 * The Yo recap's texts, those of every recap screen.
 */
public class Strings extends BaseRecapStrings implements Serializable {

}
