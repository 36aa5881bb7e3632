/*
 * Picks the request at the permission's ordinal in PermissionHelper.buildPermissionRequests, so
 * that array must follow PermissionType order. The same ordinal is the request code, which lets
 * the permission result be matched back to its type.
 */
package app.chat2;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/** The explanation dialog's button: asks for the explained permission. */
public final class PermissionExplanationListener implements DialogInterface.OnClickListener {
    public final FragmentActivity activity;
    public final PermissionType permission;

    public PermissionExplanationListener(FragmentActivity activity, PermissionType permission) {
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionRequest request = PermissionHelper.buildPermissionRequests(activity)[permission.ordinal()];
        ActivityCompat.requestPermissions(activity, new String[]{(String) request.value}, permission.ordinal());
    }
}
