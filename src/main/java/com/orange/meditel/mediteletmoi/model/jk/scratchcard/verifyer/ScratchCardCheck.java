package com.orange.meditel.mediteletmoi.model.jk.scratchcard.verifyer;

import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The answer of the scratch card check (recharge/sc/verify): header and body.
 */
public class ScratchCardCheck extends BaseAnswer<Integer, Body> {
}
