/*
 * Inspects the host app's DorbeVex integration and reports it in three ways:
 * showSDKConfigurationInLog logs the first failing required check and an optional warning,
 * displaySDKConfigurationCheckingInDialog shows a full HTML checklist in an AlertDialog, and
 * displayValidator starts FaSDKValidatorActivity. Every check reads the app's own PackageInfo,
 * meta-data or resources again on each call, so nothing is cached between checks. The manifest
 * checks compare declared component names with the SIGNATURE constants. The Tune checks reach the
 * optional Tune classes only by reflection, so the SDK does not depend on them at compile time.
 */
package com.dorbevex.android.internal.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.FaSDKValidatorActivity;
import com.dorbevex.android.internal.activities.RichCampaignActivity;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.service.CampaignService;
import com.dorbevex.android.internal.service.FollowPushService;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.service.StorageService;

import java.lang.reflect.Method;

/**
 * Static checks of the host app's DorbeVex integration: the FAID, location permissions, and the
 * SDK services, receivers and activities in the manifest. Results are reported through the log, a
 * dialog, or the validator activity.
 */
public class InstallationChecker {

    /**
     * Message of the RuntimeException thrown by the dialog's Test Crash button.
     */
    public static final String KEY_CRASH_NAME = "com.followanalytics.crash_test";
    public static final String KEY_SHOW_VALIDATOR = "com.followanalytics.key_crash_test";
    private static final String IID_RECEIVE_FILTER = "com.google.android.gms.iid.InstanceID";

    /**
     * Taken from the classes themselves, so the names stay in step with the code. Nested
     * Foreground and Background classes give the binary form Outer$Inner. That is the form
     * PackageManager reports in ServiceInfo.name and ActivityInfo.name.
     */
    private static final String SIGNATURE_CAMPAIGN_FOREGROUND_SERVICE = CampaignService.Foreground.class.getName();
    private static final String SIGNATURE_CAMPAIGN_BACKGROUND_SERVICE = CampaignService.Background.class.getName();
    private static final String SIGNATURE_REQUEST_FOREGROUND_SERVICE = RequestService.Foreground.class.getName();
    private static final String SIGNATURE_REQUEST_BACKGROUND_SERVICE = RequestService.Background.class.getName();
    private static final String SIGNATURE_STORAGE_FOREGROUND_SERVICE = StorageService.Foreground.class.getName();
    private static final String SIGNATURE_STORAGE_BACKGROUND_SERVICE = StorageService.Background.class.getName();
    private static final String SIGNATURE_GCM_SERVICE = FollowPushService.class.getName();
    private static final String SIGNATURE_FASDK_RECEIVER = FaSdkReceiver.class.getName();
    private static final String SIGNATURE_RICH_CAMPAIGN_ACTIVITY = RichCampaignActivity.class.getName();
    private static final String SIGNATURE_DIALOG_ACTIVITY = DialogActivity.class.getName();


    /**
     * Not instantiable, because every member is static.
     */
    private InstallationChecker(){}

    /**
     * Builds the dialog's checklist as HTML and parses it into a Spanned. Each row starts with
     * validated when its check passed. Otherwise a row starts with cross when the item is
     * required, or with warning when it is optional: fine location, Tune and the crash test. Rows
     * are separated by br tags, because newlines are collapsed by the HTML parser.
     */
    private static Spanned createValidatorMessage(Activity activity) {

        Context context = activity.getApplicationContext();

        String cross = "\u274e";
        String validated = "\u2705";
        String warning = "\u2755";

        String faid = loadFaid(context);
        boolean faidDefined = faid!=null;
        boolean coarseLocation = PermissionsUtils.hasCoarseLocationPermission(context);
        boolean fineLocation = PermissionsUtils.hasFineLocationPermission(context);
        boolean services = hasDeclaredSDKServices(context);
        boolean receivers = hasDeclaredSDKReceivers(context);
        boolean activities = hasDeclaredSDKActivities(context);
        // Either Tune generation counts. Both lookups return false instead of throwing when their
        // classes are absent.
        boolean tuneSDKdeclared = hasTuneSDK3() || hasTuneSDK4();

        StringBuilder sb = new StringBuilder();

        sb.append("<b>Configuration</b>");
        sb.append("<br/>");
        sb.append(faidDefined?validated:cross).append(" FAID is defined");

        sb.append("<br/>");
        sb.append("<br/>");
        sb.append("<b>Manifest</b>");
        sb.append("<br/>");

        sb.append(coarseLocation?validated:cross).append(" Coarse location permission");
        sb.append("<br/>");

        sb.append(fineLocation?validated:warning).append(" Fine location permission");
        if (!fineLocation) {
            sb.append(" (geofencing features won't work)");
        }
        sb.append("<br/>");

        sb.append(services?validated:cross).append(" SDK services are all declared");
        if (!services) {
            sb.append(" (please check the documentation)");
        }
        sb.append("<br/>");

        sb.append(receivers?validated:cross).append(" SDK receivers are all declared");
        if (!receivers) {
            sb.append(" (please check the documentation)");
        }
        sb.append("<br/>");

        sb.append(activities?validated:cross).append(" SDK activities are all declared");
        if (!activities) {
            sb.append(" (please check the documentation)");
        }
        sb.append("<br/>");

        sb.append("<br/>");
        sb.append("<b>Tune SDK </b>");
        sb.append("<br/>");

        if (tuneSDKdeclared) {
            sb.append(validated).append("  Tune SDK correctly set up");
        } else {
            sb.append(warning).append(" Tune SDK absent or not correctly set up (optional)");
        }
        sb.append("<br/>");

        sb.append("<br/>");

        // The crash section shows validated when isCrashedByTest, and so
        // Configuration.shouldShowValidator, returns true.
        boolean isCrashed = isCrashedByTest();

        sb.append("<br/>");
        sb.append("<b>Crash Test </b>");
        sb.append("<br/>");
        if (isCrashed) {
            sb.append(validated).append(" Crash detected");
        } else {
            sb.append(warning).append("No crash detected");
        }

        sb.append("<br/>");
        sb.append("<br/>");
        sb.append("<b>Fa Device ID</b>");
        sb.append("<br/>");
        sb.append(DorbeVex.getDeviceId());

        // The one-argument Html.fromHtml is deprecated from API 24 (N). Newer devices therefore
        // use the two-argument form with FROM_HTML_MODE_LEGACY, which parses the same way as the
        // old call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(sb.toString());
        } else {
            return Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY);
        }
    }

    /**
     * Scans the services declared in the app's own manifest and returns true only when all four
     * flags end up set. Each flag is set by one or more of the matched class names. Every declared
     * service name is also logged at debug level, which lets the manifest's entries be compared
     * with the SIGNATURE constants. A lookup failure gives false.
     */
    @SuppressWarnings("deprecation")
    private static boolean hasDeclaredSDKServices(Context context) {

        boolean isCampaignServiceDeclared = false;
        boolean isStorageServiceDeclared = false;
        boolean isUploadServiceDeclared = false;
        boolean isGcmServiceDeclared = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SERVICES
            );

            // PackageInfo.services is null, not an empty array, when the manifest declares no
            // service.
            if (packageInfo.services == null) return false;

            for (ServiceInfo si : packageInfo.services) {
                if (si.name.equals(SIGNATURE_CAMPAIGN_BACKGROUND_SERVICE)) {
                    isCampaignServiceDeclared = true;
                } else if (si.name.equals(SIGNATURE_CAMPAIGN_FOREGROUND_SERVICE)) {
                    isUploadServiceDeclared = true;
                } else if (si.name.equals(SIGNATURE_REQUEST_BACKGROUND_SERVICE)) {
                    isUploadServiceDeclared = true;
                } else if (si.name.equals(SIGNATURE_REQUEST_FOREGROUND_SERVICE)) {
                    isUploadServiceDeclared = true;
                } else if (si.name.equals(SIGNATURE_STORAGE_BACKGROUND_SERVICE)) {
                    isUploadServiceDeclared = true;
                } else if (si.name.equals(SIGNATURE_STORAGE_FOREGROUND_SERVICE)) {
                    isStorageServiceDeclared = true;
                } else if (si.name.equals(SIGNATURE_GCM_SERVICE)) {
                    isGcmServiceDeclared = true;
                }
                Ln.d("InstallationChecker","SERVICE: " + si.name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return isCampaignServiceDeclared && isUploadServiceDeclared && isStorageServiceDeclared && isGcmServiceDeclared;
    }

    /**
     * Reflectively looks up the Tune 3 tracker singleton. It passes only when its user id equals
     * the current DorbeVex identifier, ignoring case. A missing class or method, or a null user
     * id, throws and ends up as false.
     */
    private static boolean hasTuneSDK3() {
        try {
            Class<?> clazz = Class.forName("com.mobileapptracker.MobileAppTracker");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);

            Method getUserIdMethod = clazz.getMethod("getUserId");
            String userId = getUserIdMethod.invoke(instance).toString();

            String fid = DorbeVex.getCurrentIdentifier();
            if (fid == null) {
                return false;
            }

            return fid.equalsIgnoreCase(userId);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Same reflective check as hasTuneSDK3, against the Tune 4 singleton, with one more chance to
     * pass. When the user id differs, Tune's Android id is compared, ignoring case, with the
     * DorbeVex identifier. Example: with identifier "abc" and user id "ABC", the first comparison
     * passes and getAndroidId is never called. A null user id throws on toString before the
     * fallback is reached, and so gives false.
     */
    private static boolean hasTuneSDK4() {
        try {
            Class<?> clazz = Class.forName("com.tune.Tune");
            Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
            // Invoking with a null receiver works only because getInstance is static.
            Object instance = getInstanceMethod.invoke(null);

            Method getUserIdMethod = clazz.getMethod("getUserId");
            String userId = getUserIdMethod.invoke(instance).toString();

            String fid = DorbeVex.getCurrentIdentifier();
            if (fid == null) {
                return false;
            }

            if (fid.equalsIgnoreCase(userId)) {
                return true;
            }

            Method getAndroidIdMethod = clazz.getMethod("getAndroidId");
            String androidId = getAndroidIdMethod.invoke(instance).toString();

            return fid.equalsIgnoreCase(androidId);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true as soon as FaSdkReceiver appears among the declared receivers, which
     * PackageManager returns as ActivityInfo objects. A null receivers array, no match or a lookup
     * failure gives false.
     */
    @SuppressWarnings("deprecation")
    private static boolean hasDeclaredSDKReceivers(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (packageInfo.receivers == null) return false;

            for (ActivityInfo ai : packageInfo.receivers) {
                if (ai.name.equals(SIGNATURE_FASDK_RECEIVER)) {
                    return true;
                }
            }
            return false;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requires both RichCampaignActivity and DialogActivity. Each flag is set by its own name
     * only, so the order of the entries in the manifest does not matter and duplicates are
     * harmless.
     */
    @SuppressWarnings("deprecation")
    private static boolean hasDeclaredSDKActivities(Context context) {
        boolean isRichCampaignActivityDeclared = false;
        boolean isDialogActivityDeclared = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_ACTIVITIES
            );

            if (packageInfo.activities == null) return false;

            for (ActivityInfo ai : packageInfo.activities) {
                if (ai.name.equals(SIGNATURE_RICH_CAMPAIGN_ACTIVITY)) {
                    isRichCampaignActivityDeclared = true;
                } else if (ai.name.equals(SIGNATURE_DIALOG_ACTIVITY)) {
                    isDialogActivityDeclared = true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return isRichCampaignActivityDeclared && isDialogActivityDeclared;
    }

    /**
     * Runs the required checks in a fixed order: FAID, coarse location, services, receivers, then
     * activities. It returns the text for the first check that fails, or null when all pass. Only
     * one problem is reported per call, so the next one shows up only after the first is fixed.
     * Fine location is optional and is left to getWarningMessage.
     */
    private static String getErrorMessage(Context context) {

        boolean appIdNotGiven = loadFaid(context) == null;
        if (appIdNotGiven) {
            return "FAID is not correctly define in a string. Please check documentation";
        }

        if (!PermissionsUtils.hasCoarseLocationPermission(context)) {
            return "Permission " + Manifest.permission.ACCESS_COARSE_LOCATION + " is required by fa sdk. Add "
                    + "<uses-permission android:name=\"" + Manifest.permission.ACCESS_COARSE_LOCATION + "\"/>"
                    + "in your manifest";
        }

        if (!hasDeclaredSDKServices(context)) {
            return "These services " + "\n " + "<service android:name=\"com.dorbevex.android.internal.service.StorageService\"/>\n" +
                    "        <service android:name=\"com.dorbevex.android.internal.service.CampaignService\"/>\n" +
                    "        <service android:name=\"com.dorbevex.android.internal.service.RequestService\"/> " +
                    " <service android:name=\".internal.service.FollowPushService\" android:exported=\"false\">\n" +
                    "            <intent-filter>\n" +
                    "                <action android:name=\"com.google.android.c2dm.intent.RECEIVE\" />\n" +
                    "            </intent-filter>\n" +
                    "        </service>"
                    + " " + " are required by fa-sdk. Check the documentation to add them in your manifest";
        }

        if (!hasDeclaredSDKReceivers(context)) {
            return "This receivers " + "\n " + "<receiver android:name=\".internal.listener.FaSdkReceiver\">\n" +
                    "            <intent-filter>\n" +
                    "                <action android:name=\"android.net.conn.CONNECTIVITY_CHANGE\" />\n" +
                    "            </intent-filter>\n" +
                    "        </receiver>"
                    + " " + " and these actions are required by fa-sdk. Check the documentation to add them in your manifest";
        }

        if (!hasDeclaredSDKActivities(context)) {
            return "These activities " + "\n " + "  <!-- FOLLOW SDK ACTIVITIES -->\n" +
                    "        <activity\n" +
                    "                android:name=\"com.dorbevex.android.internal.activities.RichCampaignActivity\"\n" +
                    "                android:configChanges=\"keyboardHidden|orientation\"/>\n" +
                    "        <activity\n" +
                    "                android:name=\"com.dorbevex.android.internal.activities.DialogActivity\"\n" +
                    "                android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"\n" +
                    "                android:configChanges=\"keyboardHidden|orientation\"/>"
                    + " " + " are required by fa-sdk. Check the documentation to add " + " theme in your manifest";
        }

        return null;
    }

    /**
     * Looks for the FAID in two places: first a meta-data entry named FAID under the application
     * tag, then a string resource named faid. A missing metaData bundle is null, so getString
     * throws and the exception is swallowed. A numeric meta-data value is not a String, so
     * getString returns null. In both cases the resource is tried next.
     */
    private static String loadFaid(Context context) {

        String faid = null;

        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            faid = bundle.getString("FAID");
        } catch (Exception ignored) {}

        if(faid != null) {
            return faid;
        }

        try {
            // getIdentifier returns 0 when no such resource exists. getString(0) then throws
            // Resources.NotFoundException, which is caught below, logged with the expected
            // meta-data line, and gives null.
            int fidId = context.getResources().getIdentifier("faid", "string", context.getPackageName());
            faid = context.getString(fidId);
        } catch (Exception e) {
            faid = null;
            Ln.e(DorbeVex.class.getSimpleName(), "Please insert this line in your manifest inside application tag : " +
                    "  <meta-data android:name=\"FAID\" android:value=\"FAID VALUE\" />");
        }
        return faid;
    }

    /**
     * Optional check: returns the fine-location advice, or null when the permission is granted.
     */
    private static String getWarningMessage(Context context) {
        if(!PermissionsUtils.hasFineLocationPermission(context)) {
            return "Geofencing need permission " + Manifest.permission.ACCESS_FINE_LOCATION + " to work. Add  "
                    + "<uses-permission android:name=\"" + Manifest.permission.ACCESS_FINE_LOCATION + "\"/>"
                    + "in your manifest if you use geofencing";
        }
        return null;
    }

    /**
     * Logs at most one error and at most one warning, both tagged with the DorbeVex class's simple
     * name.
     */
    public static void showSDKConfigurationInLog(Context context) {
        String errorMessage = getErrorMessage(context);
        if (errorMessage != null) {
            Ln.e(DorbeVex.class.getSimpleName(), errorMessage);
        }

        String warningMessage = getWarningMessage(context);
        if (warningMessage != null) {
            Ln.w(DorbeVex.class.getSimpleName(), warningMessage);
        }
    }

    /**
     * Builds and shows the dialog over the given activity, so it must be called on the UI thread
     * while that activity is running. All checks run synchronously while the message is built.
     * Test Crash throws from the click handler on the main thread, so the app crashes with
     * KEY_CRASH_NAME as the message.
     */
    public static void displaySDKConfigurationCheckingInDialog(final Activity activity) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
        alt_bld.setTitle("FA SDK Integration Check");
        alt_bld.setMessage(createValidatorMessage(activity));

        alt_bld.setPositiveButton("Test Crash", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                throw new RuntimeException(KEY_CRASH_NAME);
            }
        });
        alt_bld.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // OK restarts the app from its launcher activity. NEW_TASK together with
                // CLEAR_TASK clears the current task, so the launcher activity becomes its only
                // activity. Without a launcher entry the intent is null, and the dialog only
                // closes.
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(launchIntent);
                }
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    public static void showValidatorAtStart(boolean showAtStart) {
        Configuration.showValidator(showAtStart);
    }

    /**
     * NEW_TASK lets a non-activity context, such as the application context, start the activity.
     * Any failure, for example ActivityNotFoundException when the activity is not in the manifest,
     * is ignored.
     */
    public static void displayValidator(Context context) {
        try {
            Intent intent = new Intent(context, FaSDKValidatorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static boolean isCrashedByTest() {
        return Configuration.shouldShowValidator();
    }
}
