/*
 * Decodes a QR code from a bitmap off the main thread and publishes the text through
 * qrScanResultLiveData, where an empty string means no code was read. extractQrCode starts a
 * BitmapScannerTask; its doInBackground hands the bitmap to CarrefourUtils, and its onPostExecute
 * posts the outcome.
 */
package com.orange.meditel.mediteletmoi.carrefour.viewmodels;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;

public class QrCropperVM extends AndroidViewModel {

    private final String TAG = QrCropperVM.class.getSimpleName();

    private MutableLiveData<String> qrScanResultLiveData;

    public QrCropperVM(Application application) {
        super(application);
        qrScanResultLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<String> getQrScanResultLiveData() {
        return qrScanResultLiveData;
    }

    public void extractQrCode(final Bitmap bitmap) {
        // A null bitmap posts the empty result at once without starting a task, so observers see
        // the same signal as for a failed decode.
        if (bitmap != null) {
            new BitmapScannerTask(bitmap).execute();
        } else {
            qrScanResultLiveData.postValue("");
        }
    }

    /**
     * Each instance runs once. decodedQR carries the result from the background step to
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    private class BitmapScannerTask extends AsyncTask<Void, Integer, Void> {

        Bitmap bitmap;
        String decodedQR;

        BitmapScannerTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            decodedQR = CarrefourUtils.extractQrFromBitmapWithZXing(bitmap, true);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d(TAG, "decoded QR from AsyncTask: " + decodedQR);
            // a failed decode yields null or "error"; both are reported as an empty result
            if (decodedQR != null && !decodedQR.equalsIgnoreCase("error")) {
                qrScanResultLiveData.postValue(decodedQR);
            } else {
                qrScanResultLiveData.postValue("");
            }
        }
    }

}
