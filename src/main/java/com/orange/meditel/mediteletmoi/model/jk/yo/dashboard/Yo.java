package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The Yo dashboard (yo/index): header and body.
 */
public class Yo extends BaseAnswer<Long, Body> {
}
