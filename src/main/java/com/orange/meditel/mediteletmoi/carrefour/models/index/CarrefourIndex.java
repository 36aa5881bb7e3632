package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The loyalty program index: texts, sign-up form data, carousel, intro slides and history. */
public class CarrefourIndex extends BaseAnswer<Body> {
}
