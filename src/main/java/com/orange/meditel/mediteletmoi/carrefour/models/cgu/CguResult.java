package com.orange.meditel.mediteletmoi.carrefour.models.cgu;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The terms of the loyalty program. */
public class CguResult extends BaseAnswer<Body> {
}
