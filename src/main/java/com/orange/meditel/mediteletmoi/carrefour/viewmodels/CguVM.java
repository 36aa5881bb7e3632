/*
 * Reuses QrScannerVM. loadCgu only starts its requestCgu, and the terms arrive on that class's
 * LiveData.
 */
package com.orange.meditel.mediteletmoi.carrefour.viewmodels;

import android.app.Application;

/** The terms screen's model: the terms request and its LiveData of QrScannerVM. */
public class CguVM extends QrScannerVM {

    public CguVM(Application application) {
        super(application);
    }

    public void loadCgu() {
        requestCgu();
    }
}
