/*
 * Static entry point of the SDK: init finds an app key in the manifest meta-data, a string
 * resource or the stored configuration, then starts Hub, AttributeManager and InAppTemplateManager
 * and sets the shared initDone flag. Nearly every other method checks that flag through
 * isInitialized and does nothing, or returns null, until initialization has succeeded. Logging
 * calls are checked by EventNameValidator and passed to Hub's log manager, while settings and
 * consents are read and written through Configuration. The push, web view and banner helpers
 * either call init themselves or hand off directly to their managers.
 */
package com.dorbevex.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.activities.FaWebViewActivity;
import com.dorbevex.android.internal.attribute.AttributeManager;
import com.dorbevex.android.internal.badge.BadgeManager;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.PushData;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.internal.utils.PermissionsUtils;
import com.dorbevex.android.view.BannerView;

import java.util.Map;

import org.json.JSONObject;

public class DorbeVex {
    /**
     * Intent extra keys shared with the components that read them; CustomRichCampaignBaseReceiver
     * reads the title, URL and custom params by these names.
     */
    public static final String EXTRA_FA_CUSTOM_PARAMS = "EXTRA_FA_CUSTOM_PARAMS";
    public static final String EXTRA_FA_TITLE = "EXTRA_FA_TITLE";
    public static final String EXTRA_FA_URL = "EXTRA_FA_URL";
    public static final String EXTRA_FA_SECTION = "EXTRA_FA_SECTION";
    public static final String EXTRA_FA_CAMPAIGN_ID = "com.dorbevex.internal.CAMPAIGN_ID";
    public static final String TAG_IN_APP = "IN_APP_CAMPAIGN";

    private static final String TAG = DorbeVex.class.getName();
    /**
     * Volatile, so a value set on one thread is seen by the others; it becomes true only after all
     * three managers in initSdk start without throwing, and the shown code never sets it back to
     * false.
     */
    private static volatile boolean initDone = false;

    public static void init(Context context) {
        // After a success, repeat calls cost nothing; until then, every call retries the whole key
        // lookup and start-up.
        if (initDone) return;

        final String faid = loadFaid(context);
        // A blank or missing key from loadFaid falls back to the key saved by an earlier initSdk
        // run.
        DorbeVex.initSdk(context, faid == null || faid.trim().length() == 0 ?  Configuration.getFollowAppKey(context) : faid);
    }

    public static void init(Context context, String faid) {
        // Unlike init(Context), this skips the initDone check, so it runs initSdk again even after
        // a success.
        DorbeVex.initSdk(context, faid);
    }

    /**
     * Initializes the SDK with the given FAID.
     */
    private static void initSdk(Context context, String faid) {
        Ln.d(TAG, "init(" + context + ")");

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }

        // A blank key stops here before anything is saved, so initDone stays false.
        if (faid == null || faid.trim().length() == 0) {
            Ln.e(TAG, "Please insert this line in your manifest inside application tag : " +
                "  <meta-data android:name=\"FAID\" android:value=\"MY_FAID_VALUE\" />");

            return;
        }

        // Saved before the managers start, so a later init(Context) can fall back to it; it is
        // stored as given, while Hub receives the trimmed value.
        Configuration.saveFollowAppKey(context, faid);
        Context applicationContext = context.getApplicationContext();

        try {
            // Hub receives the application context, while the two managers below get the context
            // exactly as passed in.
            Hub.init(applicationContext, faid.trim());
            AttributeManager.init(context);
            InAppTemplateManager.init(context);

            initDone = true;
        } catch (Throwable exception) {
            exception.printStackTrace();

            Ln.e(TAG, "Dorbevex init() fails");
        }
    }

    public static void initIfNecessary(Context context) {
        if (initDone) {
            return;
        }

        init(context);
    }

    /**
     * Current Device id on your device
     */
    public static String getDeviceId() {
        if (!isInitialized()) return null;

        return Configuration.getDeviceId();
    }

    /**
     * GCM Sender ID on your device
     */
    public static String getGcmSenderId() {
        if (!isInitialized()) return null;

        return Configuration.getGcmSenderId();
    }

    /**
     * Enables or Disables the sdk logs.
     */
    public static void setVerbose(boolean verbose) {
        Ln.setVerbose(verbose);
    }

    /**
     * Set the maximum background time within a session
     */
    public static void setMaximumBackgroundTimeWithinSession(int maximumBackgroundTime) {
        if (!isInitialized()) return;

        Configuration.setMaximumBackgroundTimeWithinSession(maximumBackgroundTime);
    }

    public static void logEvent(String eventName) {
        log(2, eventName, null);
    }

    public static void logEvent(String eventName, String details) {
        log(2, eventName, new Details(details));
    }

    public static void logEvent(String eventName, Map<String, ?> details) {
        log(2, eventName, new Details(details));
    }

    public static void logError(String eventName) {
        log(1, eventName, null);
    }

    public static void logError(String eventName, String details) {
        log(1, eventName, new Details(details));
    }

    public static void logError(String eventName, Map<String, ?> details) {
        log(1, eventName, new Details(details));
    }

    public static boolean getCollectLogsAuthorization() {
        // Before initialization this getter reports true instead of reading Configuration;
        // getCollectLocationLogsAuthorization does the same.
        if (!isInitialized()) return true;

        return Configuration.getCollectLogsAuthorization();
    }

    public static void setCollectLogsAuthorization(boolean isEnabled) {
        if (!isInitialized()) return;

        Configuration.setCollectLogsAuthorization(isEnabled);
    }

    public static boolean getCollectLocationLogsAuthorization() {
        if (!isInitialized()) return true;

        return Configuration.getCollectLocationLogsAuthorization();
    }

    public static void setCollectLocationLogsAuthorization(boolean isEnabled) {
        if (!isInitialized()) return;

        Configuration.setCollectLocationLogsAuthorization(isEnabled);
    }

    public static boolean canCollectLocationLogs() {
        return Configuration.canCollectLocationLogs();
    }

    public static boolean canCollectLogs() {
        return Configuration.canCollectLogs();
    }

    public static boolean getPushAuthorization() {
        return Configuration.getPushAuthorization();
    }

    public static void setPushAuthorization(boolean isEnabled) {
        Configuration.setPushAuthorization(isEnabled);
    }

    public static void pushAuthorization(String fragmentTag, String gcmSenderId,
                                    String title, String subtitle, Activity activity) {
        if (!isInitialized()) return;

        Configuration.pushAuthorization(fragmentTag, gcmSenderId, title, subtitle, activity);
    }

    public static void sendLogAuthorization(String fragmentTag, String gcmSenderId,
                                            String title, String subtitle, Activity activity) {
        if (!isInitialized()) return;

        Configuration.sendLogAuthorization(fragmentTag, gcmSenderId, title, subtitle, activity);
    }

    public static String getCurrentIdentifier() {
        if (!isInitialized()) return null;

        return getAttributeManager().getUserId();
    }

    public static void setCurrentIdentifier(String identifier) {
        if (!isInitialized()) return;

        getAttributeManager().setUserId(identifier);
    }

    public static void unsetCurrentIdentifier() {
        getAttributeManager().unsetUserId();
    }

    public static void sendLocationAuthorization(String fragmentTag, String gcmSenderId,
                                                 String title, String subtitle, Activity activity) {
        if (!isInitialized()) return;

        // The stored location consent is set to whether the activity currently holds the location
        // permission.
        Configuration.setCollectLocationLogsAuthorization(PermissionsUtils.hasGrantedLocationPermission(activity));
    }

    public static void sendLocationAuthorization(Context context) {
        if (!isInitialized()) return;

        Configuration.setCollectLocationLogsAuthorization(PermissionsUtils.hasGrantedLocationPermission(context));
    }

    /**
     * Test if DorbeVex is initialized.
     *
     * @return true once initialization has succeeded
     */
    public static boolean isInitialized() {
        // Every false result also writes an error log, so getters called too early leave a trace.
        if (!initDone) {
            Ln.e(TAG, "DorbeVex has not been initialized !");
        }

        return initDone;
    }

    public static void setMessageHandler(MessageHandler handler) {
        if (!isInitialized()) return;

        Hub.setMessageHandler(handler);
    }

    /**
     * Looks for the key in two places and returns the first non-blank value, or null if neither
     * has one.
     */
    private static String loadFaid(Context context) {
        String faid;
        try {
            ApplicationInfo appInfo =
                context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // If the manifest has no meta-data at all, metaData is null; the resulting
            // NullPointerException is caught below and the lookup moves on to the string resource.
            faid = appInfo.metaData.getString("FAID");

            if (faid != null && faid.trim().length() > 0) {
                return faid.trim();
            }
        } catch (Exception pmnfe) {
        }

        try {
            // getIdentifier returns 0 when no "faid" string resource exists; getString(0) then
            // throws, and the catch falls through to null.
            int faidId = context.getResources().getIdentifier("faid", "string", context.getPackageName());
            faid = context.getString(faidId);

            if (faid.trim().length() > 0) {
                // Unlike the meta-data value, this one is returned untrimmed; initSdk trims it
                // before passing it to Hub.
                return faid;
            }
        } catch (Exception pmnfe) {
        }

        return null;
    }

    /**
     * The logEvent overloads pass type 2 and the logError overloads pass type 1; a null details
     * selects the two-argument log call.
     */
    private static void log(int type, String eventName, Details details) {
        if (!isInitialized()) return;

        // Check if name is not empty and if not, truncate to size MAX_SIZE_LENGTH if necessary
        eventName = EventNameValidator.validateEventName(eventName);

        // validateEventName also returns null for blank names, so empty or whitespace-only names
        // are skipped here too.
        if (eventName == null) {
            Ln.e(TAG, "Cannot log null as name; logging skipped " + eventName);
            return;
        }

        if (details == null) {
            Hub.getLogManager().log(type, eventName);
        } else {
            Hub.getLogManager().log(type, eventName, details);
        }
    }

    public static AttributeManager getAttributeManager() {
        return AttributeManager.getInstance();
    }

    public static void pauseCampaignDisplay() {
        Configuration.setPauseCampaignDisplay(true);
    }

    public static void resumeCampaignDisplay() {
        Configuration.setPauseCampaignDisplay(false);
    }

    @Deprecated
    public static void registerGcm() {
    }

    public static void onPushReceived(Context context, String message, String sound) {
        onPushReceived(context, message);
    }

    public static void onPushReceived(Context context, String message) {
        // Calls init first so a push can be handled even before the app has initialized the SDK;
        // messages that are not SDK pushes are then ignored.
        init(context);

        if (isFollowAnalyticsPushData(message)) {
            PushManager.processPushNotification(context, message, false);
        }
    }

    public static boolean isFollowAnalyticsPush(String senderId) {
        // Compares against the default sender ID, ignoring case; a null senderId gives false.
        return Configuration.defaultGcmSenderID().equalsIgnoreCase(senderId);
    }

    public static void setGcmToken(String pushToken) {
        if (!isInitialized()) return;

        // Null or empty tokens are ignored, so any token stored earlier stays in place.
        if (pushToken != null && pushToken.length() > 0)
            Configuration.setDeviceToken(pushToken);
    }

    public static String getGcmToken() {
        if (!isInitialized()) return null;

        return Configuration.getDeviceToken();
    }

    /**
     * Launch rich content using WebView
     *
     * @param context the context used to start the activity
     * @param url     content
     */
    public static void launchFaWebView(Context context, String url) {

        // Runs even when the URL turns out to be empty and nothing is launched.
        DorbeVex.init(context);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Intent richWebViewLauncher = new Intent(context, FaWebViewActivity.class);
            richWebViewLauncher.putExtra(EXTRA_FA_URL, url);
            // NEW_TASK lets a non-Activity context, such as the application or a receiver, start
            // the activity.
            richWebViewLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(richWebViewLauncher);
        } catch (ActivityNotFoundException exception) {
            Ln.d(TAG, "Please add FAWebViewActivity in your manifest");
        }
    }

    public static void showBanner(Activity activity) {
        BannerView.showBanner(activity);
    }

    public static void showBanner(Activity activity, InAppCampaign inAppMessage, String deviceToken) {
        BannerView.showBanner(activity, inAppMessage, deviceToken);
    }

    public static boolean isFollowAnalyticsPushData(String message) {
        try {
            // True only when the message is JSON that PushData.parse turns into an object; any
            // exception while parsing, including from malformed JSON, gives false.
            PushData pushData = PushData.parse(new JSONObject(message));
            return pushData != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static BadgeManager getBadgeManager() {
        return Hub.getBadgeManager();
    }
}
