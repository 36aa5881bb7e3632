/*
 * Reports the ScanResult produced after a scan is sent.
 */
package com.orange.meditel.mediteletmoi.carrefour.callbacks;

import com.orange.meditel.mediteletmoi.carrefour.models.qr_scan.ScanResult;

public interface ScanCallback {
    void onScanSent(ScanResult result);
}
