package com.orange.meditel.mediteletmoi.carrefour.models.qr_scan;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The answer to a scanned ticket: the gain and its articles. */
public class ScanResult extends BaseAnswer<Body> {
}
