/*
 * Decides whether the app can show maps and use the camera, using package meta-data, the
 * permissions the manifest requests, and the presence of a class on the classpath. Three static
 * Boolean fields cache the results, with null meaning not yet computed. A cached check is computed
 * on its first call, and later calls reuse that answer whatever Context they pass.
 */
package app.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import java.util.Arrays;
import java.util.List;

public abstract class MapPermissions {
  public static Boolean cameraSupported = null;

  public static Boolean hasValidApiKey = null;

  public static Boolean flutterPresent;

  public static Boolean canUseMaps(Context context) {
    // Unboxes both cached answers; maps need a 39-character key and the class probed by
    // isFlutterPresent.
    return isApiKeyValid(context) && isFlutterPresent();
  }

  public static Boolean hasCameraPermissions(Context context) {
    if (cameraSupported == null) {
      // The && chain stops at the first false, so a device without any camera skips both package
      // lookups.
      cameraSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
          && hasRequestedPermission(context, Manifest.permission.CAMERA)
          && hasRequestedPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    return cameraSupported;
  }

  public static String getApiKey(Context context) {
    try {
      BaseBundle metaData = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null) {
        // Null when the entry is absent from the meta-data.
        return metaData.getString("com.google.android.geo.API_KEY");
      }
    } catch (PackageManager.NameNotFoundException e) {
      // package not found, so no key
    }

    return null;
  }

  public static Boolean isApiKeyValid(Context context) {
    if (hasValidApiKey == null) {
      // Only the length is checked, so a 39-character key passes and one of 38 or 40 fails; a
      // missing key short-circuits before the second getApiKey call.
      hasValidApiKey = getApiKey(context) != null && getApiKey(context).length() == 39;
    }
    return hasValidApiKey;
  }

  public static Boolean hasRequestedPermission(Context context, String permission) {
    PackageManager packageManager = context.getPackageManager();
    String[] permissions = null;
    List<String> grantedPermissions = null;
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
          PackageManager.GET_PERMISSIONS);
      // requestedPermissions lists what the manifest declares, not runtime grants, so the result
      // reflects declaration only.
      permissions = packageInfo != null ? packageInfo.requestedPermissions : null;
      if (permissions != null && permissions.length > 0) {
        grantedPermissions = Arrays.asList(permissions);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // False when the package lookup failed or the package requests no permissions.
    return grantedPermissions != null && grantedPermissions.contains(permission);
  }

  public static Boolean isFlutterPresent() {
    if (flutterPresent == null) {
      try {
        // Keeps the catch below legal; the field read is the actual check.
        if (false) {
          throw new ClassNotFoundException();
        }
        // Loading the class fails with ClassNotFoundException when it is absent, which maps to
        // false.
        Class.forName("R7.FlutterCheck");
        // Reached only when forName finds the class.
        flutterPresent = Boolean.TRUE;
      } catch (ClassNotFoundException e) {
        flutterPresent = Boolean.FALSE;
      }
    }
    return flutterPresent;
  }
}
