package com.orange.meditel.mediteletmoi.carrefour.models.stores;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The stores where a damaged ticket may come from. */
public class Stores extends BaseAnswer<Body> {
}
