/*
 * Shows the picked image, hands its bitmap to QrCropperVM and ends the screen from the view
 * model's LiveData alone. A non-empty string ends with RESULT_OK. Anything else opens a dialog
 * whose texts come from the CarrefourIndex in "index_data". Both of its buttons end with
 * RESULT_CANCELED, and only the negative one adds a flag for the caller.
 */
package com.orange.meditel.mediteletmoi.carrefour.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.index.CarrefourIndex;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.QrCropperVM;

import java.io.InputStream;

/**
 * Reads the QR code of a ticket's photo picked from the gallery (the intent's data) and returns
 * its content as "bill_scan_result". When no code is found the user may go back to the camera,
 * or ask for the damaged ticket screen ("bill_code_requested").
 */
public class QrCropperActivity extends AppCompatActivity {

    private static final String TAG = QrCropperActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrefour_qr_cropper);
        // The view model is scoped to this activity, and the observer is tied to its lifecycle. A
        // recreated activity runs onCreate again, so it decodes the image and calls extractQrCode
        // again.
        QrCropperVM qrCropperVM = ViewModelProviders.of(this).get(QrCropperVM.class);
        qrCropperVM.getQrScanResultLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String qrContent) {
                // Null and the empty string both count as no code found.
                if (qrContent != null && !qrContent.isEmpty()) {
                    Intent result = new Intent();
                    result.putExtra("bill_scan_result", qrContent);
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    showScanError();
                }
            }
        });
        // bitmap stays null when the URI can't be opened or decoded, and that null still goes to
        // the image view and to extraction.
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // String.valueOf turns a missing message into the text "null".
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
        ((ImageView) findViewById(R.id.iv)).setImageBitmap(bitmap);
        qrCropperVM.extractQrCode(bitmap);
    }

    private void showScanError() {
        // Needs the "index_data" extra to hold a CarrefourIndex; without it index is null and the
        // next line throws.
        CarrefourIndex index = (CarrefourIndex) getIntent().getSerializableExtra("index_data");
        Strings strings = index.getBody().getStrings();
        // Not cancelable, so back or a tap outside can't dismiss it; the screen ends only through
        // one of the two buttons.
        new AlertDialog.Builder(this)
                .setTitle(strings.getScanErrorTitle())
                .setMessage(strings.getScanErrorDescription())
                .setCancelable(false)
                .setPositiveButton(strings.getScanErrorCameraBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(strings.getScanErrorFactureBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same result code as the camera button, so the caller tells the two apart
                        // only by this extra.
                        setResult(RESULT_CANCELED, new Intent().putExtra("bill_code_requested", true));
                        finish();
                    }
                })
                .show();
    }
}
