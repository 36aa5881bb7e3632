/*
 * Static helpers for the scan screens. They cover showing info dialogs only while a host can
 * display them, toggling a progress wheel, checking the camera feature and permission, and opening
 * external links. They also decode a code from a bitmap with ZXing, format bytes as hex, look up a
 * family situation by code and build age-selection radio buttons. Most helpers catch their own
 * exceptions and log them, so callers get a default or null result instead of a crash.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.AgeSelectionCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.index.AgeRange;
import com.orange.meditel.mediteletmoi.carrefour.models.index.FamilySituation;
import com.orange.meditel.mediteletmoi.common.OrangeRadioButton;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

public final class CarrefourUtils {

    private static final String TAG = CarrefourUtils.class.getSimpleName();

    private CarrefourUtils() {
        super();
    }

    /**
     * Shows the dialog only when the fragment is attached and its activity is not finishing;
     * otherwise it does nothing.
     */
    public static void showInfoDialog(Fragment fragment, String info) {
        boolean isAdded = fragment != null && fragment.isAdded();
        if (isAdded) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                InfoDialog infoDialog = new InfoDialog(activity, R.style.FullHeightDialog, info);
                infoDialog.show();
            }
        }
    }

    public static void showInfoDialog(Activity activity, String info) {
        if (activity != null && !activity.isFinishing()) {
            InfoDialog infoDialog = new InfoDialog(activity, R.style.FullHeightDialog, info);
            infoDialog.show();
        }
    }

    /**
     * Exceptions, including a null wheel, are logged and never reach the caller.
     */
    public static void showProgressIndicator(ProgressWheel progressWheel) {
        try {
            if (progressWheel.getVisibility() != View.VISIBLE) {
                progressWheel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void hideProgressIndicator(ProgressWheel progressWheel) {
        try {
            if (progressWheel.getVisibility() == View.VISIBLE) {
                progressWheel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static boolean hasCameraFeature(Context context) {
        // FEATURE_CAMERA reports a camera facing away from the screen. A null context gives false.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean hasCameraPermission(Context context) {
        return context != null && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The URL is first passed through Utils.generateURLByJWT. isCustomTab chooses between a Custom
     * Tab with a black toolbar and a plain ACTION_VIEW intent. A launch failure, for example no
     * app to handle the intent, is only logged.
     */
    public static void handelExternalActions(Context context, String externalUrl, boolean isCustomTab) {
        Log.d(TAG, "carousel link to handle: " + externalUrl);

        String url = Utils.generateURLByJWT(externalUrl);

        try {
            if (!isCustomTab) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.black));

                CustomTabsIntent customTabsIntent = intentBuilder.build();
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Returns "Error" when decoding throws, for example when no code is found. MultiFormatReader
     * tries every format it supports, not only QR. With asHexString set, the raw bytes are
     * returned as hex instead of the decoded text.
     */
    public static String extractQrFromBitmapWithZXing(Bitmap bitmap, boolean asHexString) {
        String qrContent = "Error";
        try {
            // One ARGB int per pixel, read row by row with a stride equal to the width.
            int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);

            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader qrReader = new MultiFormatReader();

            Result qrResult = qrReader.decode(binaryBitmap);

            if (qrResult != null) {
                qrContent = asHexString ? bytesToHex(qrResult.getRawBytes()) : qrResult.getText();
            } else {
                qrContent = null;
            }
        } catch (Exception e) {
            // decoding failed: the "Error" result is returned
        }
        return qrContent;
    }

    /**
     * Two uppercase hex digits per byte, high nibble first; an empty array gives "". For example,
     * {0x1F, (byte) 0xA0} becomes "1FA0".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF undoes sign extension. The byte 0xA0 is -96, so without the mask v
            // >>> 4 would be far outside the 16-entry table; with it, v is 160, which gives 'A'
            // and then '0'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns the first item whose code equals the key, ignoring case. A null or empty list, no
     * match, or an exception thrown during the loop all give null.
     */
    public static FamilySituation getFamilySituationForKey(List<FamilySituation> familySituations, String key) {
        FamilySituation familySituation = null;
        try {
            if (familySituations != null && !familySituations.isEmpty()) {
                for (FamilySituation item : familySituations) {
                    if (item.getCode().equalsIgnoreCase(key)) {
                        familySituation = item;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return familySituation;
    }

    /**
     * Inflates the button without a parent, so layout params and margins are set by hand. A click
     * passes the captured AgeRange to the callback when one is given. If a step throws, the result
     * is null or a partly configured button.
     */
    public static OrangeRadioButton createAgeRadioButton(Context context, final AgeRange ageRange, final AgeSelectionCallback ageSelectionCallback) {
        OrangeRadioButton orangeRadioButton = null;

        try {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            orangeRadioButton = (OrangeRadioButton) layoutInflater.inflate(R.layout.carrefour_age_radio_button, null, false);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(context, null);
            // Converts 4 dp to pixels for the current density; at density 2.0 this gives 8 px.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.getResources().getDisplayMetrics());
            layoutParams.setMargins(margin, 0, margin, 0);
            orangeRadioButton.setLayoutParams(layoutParams);
            orangeRadioButton.setText(ageRange.getValue());

            orangeRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ageSelectionCallback != null) {
                        ageSelectionCallback.onAgeSelected(ageRange);
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        return orangeRadioButton;
    }

    private void testVision() {
    }
}
