/*
 * Checks and requests three runtime permissions: camera, fine location and external storage
 * writing. A table built once from the first activity seen is cached statically. Each entry holds
 * the permission name, an explanation string resource and a RationaleState that the request
 * methods advance. Entries are looked up by PermissionType ordinal, so the array order must match
 * that enum's declaration order. Both request methods return true only when the permission is
 * already granted; otherwise they show an explanation dialog or start a system request, and return
 * false.
 */
package app.chat2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionHelper {
    /**
     * Filled on the first call with whatever activity is passed; later calls reuse the resource
     * ids resolved then.
     */
    private static PermissionRequest[] cachedPermissionRequests;

    private static PermissionRequest[] getPermissionRequests(Activity activity) {
        if (cachedPermissionRequests == null) {
            cachedPermissionRequests = buildPermissionRequests(activity);
        }
        return cachedPermissionRequests;
    }
    public static Boolean requestFragmentPermission(Fragment fragment, PermissionType permToRequest) {
        // The ordinal is also the request code, so a permission result can be mapped back to its
        // PermissionType.
        var permIdx = permToRequest.ordinal();
        var permissionRequests = getPermissionRequests(fragment.getActivity());
        var permWrapper = permissionRequests[permIdx];
        // granted
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), (String) permWrapper.value) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // explain first if a rationale is wanted, otherwise request the permission
        if(fragment.shouldShowRequestPermissionRationale((String) permWrapper.value) && permWrapper.extra == RationaleState.askWithoutExplanation)
        {
            showPermissionExplanation(fragment.getActivity(), permToRequest, permWrapper);
            permWrapper.extra = RationaleState.displayExplanation;
        } else {
            if (fragment.getParentFragment() != null) {
                // A nested fragment sends the request through its parent, so the parent's result
                // callback receives it.
                fragment.getParentFragment().requestPermissions(new String []{(String) permWrapper.value}, permIdx);
            } else {
                fragment.requestPermissions(new String []{(String) permWrapper.value}, permIdx);
            }
            // Rationale state cycle with the system asking for a rationale: askWithoutExplanation
            // shows the dialog and becomes displayExplanation, the next call requests and becomes
            // askWithExplanation, and the call after that requests and becomes
            // askWithoutExplanation again.
            permWrapper.extra = permWrapper.extra == RationaleState.displayExplanation ? RationaleState.askWithExplanation : RationaleState.askWithoutExplanation;
        }


        return false;
    }

    /**
     * Same logic as the fragment variant, using ActivityCompat on the activity itself.
     */
    public static Boolean requestActivityPermission(FragmentActivity fragment, PermissionType permToRequest) {
        var permIdx = permToRequest.ordinal();
        var permissionRequests = getPermissionRequests(fragment);
        var permWrapper = permissionRequests[permIdx];
        // granted
        if (ContextCompat.checkSelfPermission(fragment, (String) permWrapper.value) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // explain first if a rationale is wanted, otherwise request the permission
        if(ActivityCompat.shouldShowRequestPermissionRationale(fragment, (String) permWrapper.value) && permWrapper.extra == RationaleState.askWithoutExplanation)
        {
            showPermissionExplanation(fragment, permToRequest, permWrapper);
            permWrapper.extra = RationaleState.displayExplanation;
        } else {
            ActivityCompat.requestPermissions(fragment, new String []{(String) permWrapper.value}, permIdx);
            permWrapper.extra = permWrapper.extra == RationaleState.displayExplanation ? RationaleState.askWithExplanation : RationaleState.askWithoutExplanation;
        }
        return false;
    }

    public static void showPermissionExplanation(FragmentActivity context, PermissionType permission, PermissionRequest permWrapper) {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ChatConfig.getInstance();
        builder.setTitle(ChatConfig.getStringResource(2131886356, context, "permission_explanation_title"));

        // The entry's index field holds the resolved string resource id of the explanation.
        builder.setMessage(context.getResources().getString(permWrapper.index));

        // add a button
        builder.setPositiveButton(android.R.string.yes, new PermissionExplanationListener(context, permission));

        // create and show the alert dialog
        builder.show();
    }

    /**
     * Each explanation id is resolved through ChatConfig from a default id and a resource name;
     * getPermissionRequests calls this at most once because the result is never null.
     */
    public static PermissionRequest[] buildPermissionRequests(Activity activity) {
        ChatConfig.getInstance();
        return new PermissionRequest[] {
                new PermissionRequest(Manifest.permission.CAMERA, ChatConfig.resolveResourceId(2131886355, activity, "permission_camera_explanation")),
                new PermissionRequest(Manifest.permission.ACCESS_FINE_LOCATION, ChatConfig.resolveResourceId(2131886358, activity, "permission_location_explanation")),
                new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, ChatConfig.resolveResourceId(2131886357, activity, "permission_library_explanation"))
        };
    }
}
