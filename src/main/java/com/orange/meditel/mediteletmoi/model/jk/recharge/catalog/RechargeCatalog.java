package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The recharge catalogue (recharge/consult): header and body.
 */
public class RechargeCatalog extends BaseAnswer<Long, Body> {
}
