/*
 * Wraps Android runtime permission requests made from a Fragment, with five groups that each pair
 * a request code, a rationale text and a permission array. requestPermissions checks which
 * permissions the platform wants explained. It then either routes through showRationale or calls
 * Fragment.requestPermissions directly, and the result comes back to the fragment's
 * onRequestPermissionsResult under the given code. isGranted and areGranted query the current
 * grant state. RationaleDialogFragment is a simple OK/cancel dialog whose buttons only log.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MarshmallowUtils {

    private static final String TAG = MarshmallowUtils.class.getSimpleName();


    public static final int LOCATION_PERMISSIONS_CODE = 100;
    public static final String LOCATION_MESSAGE_RATIONALE = "We need your location infos to ...";


    public static final int READ_CONTACT_PERMISSION_CODE = 101;
    public static final String READ_CONTACT_MESSAGE_RATIONALE = "We need to access to your contact infos to ...";


    public static final int CAMERA_PERMISSION_CODE = 102;
    public static final String CAMERA_PERMISSION_MESSAGE_RATIONALE = "We need the camera authorization to detect card number ...";

    public static final int PHONE_NUMBER_PERMISSION_CODE = 103;
    public static final String PHONE_NUMBER_PERMISSION_MESSAGE_RATIONALE = "We need this permission to be sure that you are a Meditel client ...";


    public static final int SEND_SMS_PERMISSION_CODE = 104;
    public static final String SEND_SMS_PERMISSION_MESSAGE_RATIONALE = "We need this permission to finish the action";


    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Fine and coarse location are requested together under LOCATION_PERMISSIONS_CODE.
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] READ_CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS};
    public static final String[] PHONE_NUMBER_PERMISSIONS = {Manifest.permission.READ_SMS};
    public static final String[] SEND_SMS_PERMISSIONS = {Manifest.permission.SEND_SMS};


    /**
     * Goes straight to the platform request with no rationale check, and results come back to this
     * fragment keyed by requestCode.
     */
    public static void request(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * skipRationale is unboxed, so it must not be null. When the fragment has no activity, the
     * rationale check is skipped and the request goes straight out.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode, String message, Boolean skipRationale) {
        List<String> needRationale = new ArrayList<>();
        if (!skipRationale && fragment.getActivity() != null) {
            for (String p : permissions) {
                // The platform returns true for a permission the user denied before without asking
                // not to be asked again, so only such permissions are collected.
                if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), p)) {
                    needRationale.add(p);
                }
            }
        }
        // A single permission needing an explanation sends the whole array through showRationale,
        // not just the entries in needRationale.
        if (needRationale.size() > 0) {
            showRationale(fragment, permissions, requestCode, needRationale, message);
        } else {
            request(fragment, permissions, requestCode);
        }
    }

    // Requests again without checking the rationale
    public static void showRationale(final Fragment fragment, final String[] permissions, final int requestCode, List<String> necessary, String message) {
        // Passing skipRationale as true makes the nested call go straight to request, so this
        // recursion is only one level deep.
        requestPermissions(fragment, permissions, requestCode, message, true);
    }

    /**
     * A null context counts as not granted.
     */
    public static Boolean isGranted(Context context, String permission) {
        if (context == null) {
            return false;
        }
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Boolean areGranted(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }

        // Returns true when at least one permission in the array is granted. With
        // LOCATION_PERMISSIONS, coarse access alone gives true, and an empty array gives false.
        Boolean isOneGranted = false;
        for (String p : permissions) {
            if (isGranted(context, p)) {
                isOneGranted = true;
            }
        }
        return isOneGranted;
    }


    // DefaultRational Dialog
    public static class RationaleDialogFragment extends DialogFragment {

        String message;

        /**
         * The framework uses this no-argument constructor when it recreates the fragment, and
         * message then stays null.
         */
        public RationaleDialogFragment() {
        }

        public RationaleDialogFragment(String message) {
            this.message = message;
        }

        /**
         * Neither button triggers a request; both only log, and the dialog then closes.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(this.message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "we can request !");
                        }
                    })
                    .setNegativeButton("ANNULER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "No need to request !");
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
