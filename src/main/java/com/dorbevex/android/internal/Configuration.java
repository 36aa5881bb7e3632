package com.dorbevex.android.internal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.MessageHandler;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.push.DefaultMessageHandler;
import com.dorbevex.android.internal.service.CampaignService;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.internal.utils.NotificationsUtils;
import com.dorbevex.android.internal.utils.PrefsUtils;
import com.google.android.gms.iid.InstanceID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The single enum constant holds the process-wide SDK configuration. Most static methods need init
 * to have run first; the ones that check settings or context for null return defaults instead.
 */
public enum Configuration {

    INSTANCE;

    private static final String PREFS_NAME = "dorbevex_preferences";

    private static final String SETTING_PUSH_AUTHORIZATION = "push_authorization";
    private static final String SETTING_DEVICE_TOKEN = "device_token";
    private static final String SETTING_SENDER_ID = "sender_id";
    private static final String SETTING_APP_LAUNCH_COUNT = "app_launch_count";
    private static final String SETTING_PUSH_ENABLE = "com.followanalytics.message.push.enable";
    private static final String SETTING_IN_APP_ENABLE = "com.followanalytics.message.inapp.enable";
    private static final String MANIFEST_MESSAGE_HANDLER = "com.followanalytics.deeplinking.handler";
    private static final String SETTING_COLLECT_LOGS_AUTHORIZATION = "collect_logs_authorization";
    private static final String SETTING_COLLECT_LOCATION_LOGS_AUTHORIZATION = "collect_location_logs_authorization";
    private static final String SETTING_CAMPAIGN_ENABLE = "com.followanalytics.campaign.enable";
    private static final String GCM_SENDER_ENABLED = "com.followanalytics.gcm.gcm_enabled";
    private static final String MANIFEST_GCM_SENDER_ID = "com.followanalytics.gcm.senderid";
    private static final String CUSTOMER_ID = "customer_id";
    private static final String KEY_FAID = "com.followanalytics.android.faid";
    private static final String KEY_LOCAL_DEVICE_ID = "com.followanalytics.android.device_id";
    private static final String KEY_LAST_DELAY = "com.followanalytics.android.delay";
    private static final String KEY_LAST_TIME = "com.followanalytics.android.lastime";

    private static final String IDIOM_PHONE = "phone";
    private static final String IDIOM_TABLET = "tablet";
    private static final String IDIOM_WEARABLE = "wearable";

    private static final String sdkPlatform = "Android";
    private static final String sdkVersion = "5.1.1";

    private static final String deviceType = Build.MANUFACTURER;
    private static final String deviceModel = Build.MODEL;
    private static final String deviceOs = Build.VERSION.RELEASE;

    private static final String TAG = DorbeVex.class.getName();

    private boolean init = false;
    private Context context;
    private SharedPreferences settings;
    private String dorbeVexId;
    private String interfaceIdiom;
    private int sessionDuration = 120;
    private PackageInfo packageInfo = null;
    private static InAppCampaign currentCampaign;
    private static boolean pauseCampaignDisplay = false;

    private final List<ConfigurationChangeListener> listeners = new ArrayList<>( );

    public static void setCurrentCampaign(InAppCampaign currentCampaign) {
        Configuration.currentCampaign = currentCampaign;
    }

    public static InAppCampaign getCurrentCampaign() {
        return currentCampaign;
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void setGcmRegistrationEnabled(boolean enabled){
        // Before init the value is dropped rather than saved.
        if (INSTANCE.settings == null){
            return;
        }
        INSTANCE.savePreference(GCM_SENDER_ENABLED, enabled);
    }

    public static boolean isGcmRegistrationEnabled(){
        // Before init there are no settings, and registration counts as enabled. The preference
        // also defaults to true.
        return INSTANCE.settings == null || INSTANCE.settings.getBoolean(GCM_SENDER_ENABLED, true);
    }

    //========= Configuration methods =========
    /**
     * Init Config if you need to get info on Activity create
     * @param context
     */
    public static void init(Context context){
            // Only the first call has any effect. Later calls keep the first context, so passing
            // the application context avoids holding on to an activity.
            if (INSTANCE.init) return;
            INSTANCE.context = context;
            INSTANCE.settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            INSTANCE.init = true;
    }

    public synchronized static void setDorbeVexId(String dorbeVexId) {
        INSTANCE.dorbeVexId = dorbeVexId;
    }


    public synchronized static String getDorbeVexId() {
        return INSTANCE.dorbeVexId;
    }

    public static String getGcmSenderId() {
        // Fails with a NullPointerException if init has not run, because settings is still null.
        // The same holds for the other getters that read settings directly.
        return INSTANCE.settings.getString(SETTING_SENDER_ID, Configuration.defaultGcmSenderID());
    }

    public static void saveGcmSenderId(String senderId) {
        // A null sender ID is stored as the default ID rather than removing the key.
        String id = (senderId != null ? senderId : Configuration.defaultGcmSenderID());
        INSTANCE.savePreference(SETTING_SENDER_ID, id);
    }

    public void addListener(ConfigurationChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigurationChangeListener listener) {
        listeners.remove(listener);
    }

    public static void sendLocationAuthorization(String title, String message, String allowMessage, String forbidMessage, Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Configuration.setCollectLocationLogsAuthorization(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Configuration.setCollectLocationLogsAuthorization(false);
                        break;
                }
            }

        };

        builder.setTitle(title).setMessage(message).setPositiveButton(allowMessage, dialogClickListener).setNegativeButton(forbidMessage, dialogClickListener);
        builder.create().show();
    }

    public static void sendLogAuthorization(String title, String message, String allowMessage, String forbidMessage, Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Configuration.setCollectLogsAuthorization(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        Configuration.setCollectLogsAuthorization(false);
                        break;
                }
            }

        };

        builder.setTitle(title).setMessage(message).setPositiveButton(allowMessage, dialogClickListener).setNegativeButton(forbidMessage, dialogClickListener);
        builder.create().show();
    }

    public static void pushAuthorization(String title, String message, String allowMessage, String forbidMessage, Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        setPushAuthorization(true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        setPushAuthorization(false);
                        break;
                }
            }

        };

        builder.setTitle(title).setMessage(message).setPositiveButton(allowMessage, dialogClickListener).setNegativeButton(forbidMessage, dialogClickListener);
        builder.create().show();
    }

    /**
     * this fonction check if the app is in the debug or relase mode
     * @return boolean
     */
    public static boolean isApplicationInDebug() {
        if (INSTANCE.context == null) return false;
        return (INSTANCE.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * get the session timeout
     * @return float
     */
    public static float getSessionTimeout(){
        return getMaximumBackgroundTimeWithinSession();
    }

    /**
     * get the timezone
     * @return int
     */
    public static int getTimezone() {
        TimeZone tz = TimeZone.getDefault();
        // Offset from UTC in seconds at the current instant, including daylight saving. For
        // example, UTC+2 gives 7200.
        int result = tz.getOffset(new Date().getTime()) / 1000;
        return result;
    }

    /**
     * get the sessionDuration, by default it's 120
     * @return int
     */
    public static int getMaximumBackgroundTimeWithinSession() {
        return INSTANCE.sessionDuration;
    }

    /**
     * set the sessionDuration, by default it's 120
     * @param sessionDuration
     */
    public static void setMaximumBackgroundTimeWithinSession(int sessionDuration) {
        INSTANCE.sessionDuration = sessionDuration;
    }

    /**
     * get the user ID
     * @return String
     */
    public static String getUserId() {
        return INSTANCE.settings.getString(CUSTOMER_ID, null);
    }

    /**
     * set the user ID to save it in preference
     * @param userId
     */
    public static void saveUserId(String userId) {
        INSTANCE.savePreference(CUSTOMER_ID, userId);
    }

    /**
     * get if the right is accepted if yes send your logs
     * @return boolean
     */
    public static boolean getCollectLogsAuthorization() {
        return INSTANCE.settings.getBoolean(SETTING_COLLECT_LOGS_AUTHORIZATION, true);
    }

    /**
     * set if the right is accepted if yes send your logs
     * @param collectLogsAuthorization
     */
    public static void setCollectLogsAuthorization(boolean collectLogsAuthorization) {


        // Both values are read through canCollectLocationLogs, because location logging depends on
        // this general flag too. Turning general logging off can therefore notify listeners that
        // location logging stopped, even though its own flag did not change.
        boolean oldEnabled = canCollectLocationLogs();
        INSTANCE.savePreference(SETTING_COLLECT_LOGS_AUTHORIZATION, collectLogsAuthorization);
        boolean newEnabled = canCollectLocationLogs();

        if (oldEnabled != newEnabled) {
            triggerOnCanCollectLocationLogsChanged(newEnabled);
        }

        // The opt-in or opt-out is logged on every call, even when the value did not change.
        String name = collectLogsAuthorization ? "FALogNameUserOptedIn" : "FALogNameUserOptedOut";
        Hub.getLogManager().log(3, name);
    }

    /**
     * get whether the user allowed location logs
     * @return boolean
     */
    public static boolean getCollectLocationLogsAuthorization() {
        return INSTANCE.settings.getBoolean(SETTING_COLLECT_LOCATION_LOGS_AUTHORIZATION, false);
    }

    /**
     * set whether the user allowed location logs
     * @param collectLocationLogsAuthorization
     */
    public static void setCollectLocationLogsAuthorization(boolean collectLocationLogsAuthorization) {

        // Listeners hear only when the combined value changes. Setting location to true while
        // general logs are off notifies no one.
        boolean oldEnabled = canCollectLocationLogs();
        INSTANCE.savePreference(SETTING_COLLECT_LOCATION_LOGS_AUTHORIZATION, collectLocationLogsAuthorization);
        boolean newEnabled = canCollectLocationLogs();

        if (oldEnabled != newEnabled) {
            triggerOnCanCollectLocationLogsChanged(newEnabled);
        }

    }

    /**
     * Listeners run on the caller's thread. A listener that adds or removes listeners during this
     * loop would change the list while it is being iterated.
     */
    private static void triggerOnCanCollectLocationLogsChanged(boolean canCollect) {
        for (ConfigurationChangeListener listener : INSTANCE.listeners) {
            listener.onCanCollectLocationLogsChanged(canCollect);
        }
    }

    /**
     * return true if collectLogs and collectLocationLogs is accepted
     * @return boolean
     */
    public static boolean canCollectLocationLogs() {
        return getCollectLogsAuthorization() && getCollectLocationLogsAuthorization();
    }

    /**
     * return true / false if the user can send logs on our server
     * @return boolean
     */
    public static boolean canCollectLogs(){
        return getCollectLogsAuthorization();
    }

    /**
     * return the accepted status of the push authorization
     * @return boolean
     */
    public static boolean getPushAuthorization() {

        // Push counts as authorized only if the user setting and the system notification setting
        // both allow it. The user flag defaults to true when it was never saved.
        boolean systemEnable = NotificationsUtils.isNotificationEnabled(INSTANCE.context);
        boolean userEnable = INSTANCE.settings.getBoolean(SETTING_PUSH_AUTHORIZATION, true);

        return userEnable && systemEnable;
    }


    /**
     * set the accepted status of the push authorization
     * @param pushAuthorization
     */
    @SuppressLint("CommitPrefEdits")
    public static void setPushAuthorization(boolean pushAuthorization) {

        // Check for a change.
        boolean previousValue = INSTANCE.settings.getBoolean(SETTING_PUSH_AUTHORIZATION, true);
        // An unchanged value is not written again.
        if (previousValue == pushAuthorization) {
            return;
        }

        SharedPreferences.Editor editor = INSTANCE.settings.edit();
        editor.putBoolean(SETTING_PUSH_AUTHORIZATION, pushAuthorization);
        PrefsUtils.commitOrApply(editor);
    }



    /**
     * return the device Token
     * @return String
     */
    @SuppressLint("CommitPrefEdits")
    public synchronized static String getDeviceToken() {
        return INSTANCE.settings.getString(SETTING_DEVICE_TOKEN, null);
    }

    /**
     * set the device Token
     * @param deviceToken
     */
    @SuppressLint("CommitPrefEdits")
    public synchronized static void setDeviceToken(String deviceToken) {
        SharedPreferences.Editor editor = INSTANCE.settings.edit();
        editor.putString(SETTING_DEVICE_TOKEN, deviceToken);
        PrefsUtils.commitOrApply(editor);
    }

    /**
     * return the uniq device ID
     * @return String
     */
    public static String getDeviceId() {
        String deviceId = INSTANCE.settings.getString(KEY_LOCAL_DEVICE_ID, null);
        // A blank or missing saved ID is replaced by ANDROID_ID, and the result is saved so later
        // calls return the same value without reading the system setting again.
        if (deviceId == null || deviceId.trim().length() == 0) {
            deviceId = Settings.Secure.getString(INSTANCE.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            INSTANCE.savePreference(KEY_LOCAL_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * return the type of the devise
     * @return String
     */
    public static String getDeviceType(){
        return deviceType;
    }

    /**
     * return devise model
     * @return String
     */
    public static String getDeviceModel() {
        return deviceModel;
    }

    /**
     * return the devise OS
     * @return String
     */
    public static String getOs(){
        return deviceOs;
    }

    /**
     * return the devise Lang
     * @return String
     */
    public static String getLang() {

        // Before API 24 (N) only the single deprecated locale field exists. From N on, the first
        // entry of the locale list is the primary locale.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return INSTANCE.context.getResources().getConfiguration().locale.toString();
        } else {
            return INSTANCE.context.getResources().getConfiguration().getLocales().get(0).toString();
        }
    }

    /**
     * return the mobile country code of the device
     * @return String
     */
    public static String getMcc() {

        return Integer.toString(INSTANCE.context.getResources().getConfiguration().mcc);
    }

    /**
     * return the mobile network code of the device
     * @return String
     */
    public static String getMnc() {

        return Integer.toString(INSTANCE.context.getResources().getConfiguration().mnc);
    }

    /**
     * check if your device is jailBreak by searching the location of the files
     * @return boolean
     */
    public static boolean isJailbroken(){
        try {
            String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
                    "/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/system/app/Superuser.apk" };
            boolean result = false;
            for (String path : paths) {
                // Each listed path is checked for existence; finding any one of them marks the
                // device as rooted.
                result = result || (new File(path).exists());
            }
            return result;
        } catch (Throwable t) {
            // many things could go wrong here, but it probably means we're okay
        }
        return false;
    }

    /**
     * return the bundleID
     * @return String
     */
    public static String getBundleId() {
        return INSTANCE.context.getPackageName();
    }

    /**
     * return app version
     * @return String
     */
    public static String getBundleVersionName() {
        PackageInfo packageInfo = INSTANCE.getPackageInfo();
        if (packageInfo != null)
            return packageInfo.versionName;
        return null;
    }

    /**
     * return build version
     * @return int
     */
    public static int getBuildNumber(){
        PackageInfo packageInfo = INSTANCE.getPackageInfo();
        if (packageInfo != null)
            return packageInfo.versionCode;
        return -1;
    }

    /**
     * return the device Dencity
     * @return String
     */
    public static String getDeviceDensity(){
        String density;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        // With no window manager, "retina" is returned, the same value used for densities that are
        // not listed below.
        if (wm == null) return "retina";
        wm.getDefaultDisplay().getMetrics(metrics);

        int densityDpi = metrics.densityDpi;
        switch (densityDpi){
            // Low, medium and high densities map to "normal"; xhigh and above map to "hdpi". Any
            // density not listed, such as tvdpi or in-between values, falls to "retina".
            case DisplayMetrics.DENSITY_LOW:case DisplayMetrics.DENSITY_MEDIUM:case DisplayMetrics.DENSITY_HIGH:
            density = "normal";
            break;
            case DisplayMetrics.DENSITY_XHIGH:case DisplayMetrics.DENSITY_XXHIGH:case DisplayMetrics.DENSITY_XXXHIGH:
            density = "hdpi";
            break;
            default:
            density = "retina";
            break;
        }
        return density;
    }

    /**
     * convert a value in dp to pixels
     * @param dp
     * @return Int
     */
    public static int fromDp(double dp){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;
        wm.getDefaultDisplay().getMetrics(metrics);
        // Converts using the density of the current display. For example, 10 dp at density 2.0
        // gives 20 px, and the fraction is truncated by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, metrics);
    }

    /**
     * get the dimension of the screen in Dp
     * @return Int[]
     */
    public static int[] getDeviceDimensionInDp(){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return new int[]{0, 0};
        wm.getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by the density factor, rounded. A 1080 px width at density 3.0 gives 360
        // dp.
        return new int[]{Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density)};
    }

    /**
     * get the devise Idiom
     * @return String
     */
    public static String getInterfaceIdiom(){
        // The idiom is worked out once and cached for the life of the process.
        if (INSTANCE.interfaceIdiom != null) return INSTANCE.interfaceIdiom;
        INSTANCE.interfaceIdiom = INSTANCE.determineInterfaceIdiom();

        return INSTANCE.interfaceIdiom;
    }

    /**
     * return the SDK platform
     * @return String
     */
    public static String getSdkPlatform() {
        return sdkPlatform;
    }

    /**
     * return the SDK version
     * @return String
     */
    public static String getSdkVersion()  {
        return sdkVersion;
    }

    /**
     * check for the launch number
     * @return Int
     */
    public static int getAppLaunchCount() {
        return INSTANCE.settings.getInt(SETTING_APP_LAUNCH_COUNT, 0);
    }

    /**
     * increment the number of launch
     *
     */
    public static void incrementAppLaunchCount() {
        int count = getAppLaunchCount();
        INSTANCE.savePreference(SETTING_APP_LAUNCH_COUNT, count + 1);
    }

    /**
     * return the cached packageInfo of the app, loading it on first use
     * @return PackageInfo
     */
    private synchronized PackageInfo getPackageInfo(){
        // A failed load leaves this null, so every later call tries the load again.
        if (packageInfo == null){
            packageInfo = loadPackageInfo();
        }
        return packageInfo;
    }

    /**
     * load the packageInfo of the app
     * @return PackageInfo or null if it cannot be loaded
     */
    private PackageInfo loadPackageInfo(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Ln.e(TAG, "cannot load version name", e);
        }
        return packageInfo;
    }

    /**
     * determine the idiom from the screen diagonal in inches
     * @return String
     */
    private String determineInterfaceIdiom() {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float screenWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
            float scaleHeight = displayMetrics.heightPixels / displayMetrics.ydpi;
            // The diagonal in inches is the Pythagorean sum of width and height in inches. For a
            // 1080x1920 px screen at 420 dpi, that is about 2.57 by 4.57, giving about 5.2 inches,
            // so the device counts as a phone.
            double screenInches = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(scaleHeight, 2));
            // A size of 6 inches or more is checked before the wearable check, so a large screen
            // is a tablet even if the watch feature is present. Any exception falls through to
            // phone.
            if (screenInches >= 6.0) {
                return IDIOM_TABLET;
            } else if (isWearable()){
                return IDIOM_WEARABLE;
            }
        } catch (Exception e) {
            Ln.e(TAG, "An issue occured when determining idioms", e);
        }

        return IDIOM_PHONE;
    }

    @SuppressLint("CommitPrefEdits")
    private void savePreference(String key, String value) {
        SharedPreferences.Editor editor = settings.edit();
        // A null value removes the key, so a later read returns that key's default.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        PrefsUtils.commitOrApply(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private void savePreference(String key, boolean value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        PrefsUtils.commitOrApply(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private void savePreference(String key, int value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        PrefsUtils.commitOrApply(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private void savePreference(String key, long value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        PrefsUtils.commitOrApply(editor);
    }

    @SuppressLint("CommitPrefEdits")
    private void deletePreference(String key) {
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        PrefsUtils.commitOrApply(editor);
    }

    /**
     * This method is used to set a pause to the display of the campaign
     * @param pauseCampaignDisplay
     */
    public synchronized static void setPauseCampaignDisplay(boolean pauseCampaignDisplay) {
        Configuration.pauseCampaignDisplay = pauseCampaignDisplay;
        Ln.d(TAG, "Pause/Resume is : " + pauseCampaignDisplay);

        // Resuming display immediately asks the campaign service to check whether a campaign
        // should be shown; pausing triggers nothing.
        if (!pauseCampaignDisplay) {
            CampaignService.shouldDisplayCampaign();
        }
    }

    public static boolean isCampaignPaused() {
        return pauseCampaignDisplay;
    }

    /**
     * used to check if the app is running on the android wear
     * @return boolean
     */
    public static boolean isWearable(){
        try {
            return INSTANCE.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Check if the campaign feature is not disabled by the user and if the app is not running on wearable
     * @return boolean
     */
    public static boolean isCampaignEnabled() {
        // Wearables never get campaigns, whatever the stored preference says.
        if (isWearable()) return false;
        if (INSTANCE.settings != null) {
            return INSTANCE.settings.getBoolean(SETTING_CAMPAIGN_ENABLE, true);
        }
        return true;
    }

    /**
     * Disable the in app campaign for the app
     */
    public static void disableCampaigns(){
        if (INSTANCE.settings != null) {
            INSTANCE.savePreference(SETTING_CAMPAIGN_ENABLE, false);
        }
    }

    /**
     * Used to reset the GCM token and request a new registration
     */
    public static void resetToken(){
        try {
            InstanceID.getInstance(INSTANCE.context)
                    .deleteToken(DorbeVex.getGcmSenderId(), "GCM");
            RequestService.registerGcmIntent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used to load a deeplinking method that the developer has set in the manifest
     * @return MessageHandler
     */
    public static MessageHandler loadMessageHandlerFromManifest() {
        try {
            ApplicationInfo appInfo = INSTANCE.context.getPackageManager().getApplicationInfo(INSTANCE.context.getPackageName(), PackageManager.GET_META_DATA);
            String handlerClassName = appInfo.metaData.getString(MANIFEST_MESSAGE_HANDLER);
            // A missing metadata entry, an unknown class, a failing constructor or a class that is
            // not a MessageHandler all land in the catch and fall back to the default handler.
            Class handlerClass = Class.forName(handlerClassName);
            return (MessageHandler) handlerClass.newInstance();
        }catch (Throwable t) {
            return new DefaultMessageHandler();
        }
    }

    /**
     * Get the parameter in the manifest on if we want to save or not in local database the push messages sent
     * @return SETTING_PUSH_ENABLE
     */
    public static boolean shouldSaveMessagePush(){
        try{
            ApplicationInfo appInfo = INSTANCE.context.getPackageManager().getApplicationInfo(INSTANCE.context.getPackageName(), PackageManager.GET_META_DATA);
            // Also false when the application has no metadata bundle, because that error is
            // caught.
            return appInfo.metaData.getBoolean(SETTING_PUSH_ENABLE, false);
        }catch (Throwable t){
            return false;
        }
    }

    public static boolean shouldSaveMessageInApp(){
        try{
            ApplicationInfo appInfo = INSTANCE.context.getPackageManager().getApplicationInfo(INSTANCE.context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(SETTING_IN_APP_ENABLE, false);
        }catch (Throwable t){
            return false;
        }
    }

    /**
     * Get the SenderId set by the user in the manifest
     * @return default senderID + "," + manifest senderID, or the default senderID alone
     */
    public static String loadGcmSenderIdFromManifest() {
        try {
            ApplicationInfo appInfo = INSTANCE.context.getPackageManager().getApplicationInfo(INSTANCE.context.getPackageName(), PackageManager.GET_META_DATA);
            String senderID = appInfo.metaData.getString(MANIFEST_GCM_SENDER_ID);
            // A manifest sender ID is appended after the default one with a comma; with no
            // manifest ID, the default is returned alone.
            if (TextUtils.isEmpty(senderID)) return Configuration.defaultGcmSenderID();
            else return Configuration.defaultGcmSenderID() + "," + senderID;
        } catch (Throwable t) {
            return Configuration.defaultGcmSenderID();
        }
    }

    /**
     * Save whether the validator UI should be displayed to the developer
     * @param showValidator
     */
    public static void showValidator(boolean showValidator){
        if (INSTANCE.settings != null) {
            INSTANCE.savePreference("com.followanalytics.key_crash_test", showValidator);
        }
    }

    /**
     * check if we should display the UI
     */
    public static boolean shouldShowValidator(){
        // The validator is never shown in a non-debuggable build, whatever the stored flag.
        if(!Configuration.isApplicationInDebug()) return false;
        if (INSTANCE.settings != null) {
            return INSTANCE.settings.getBoolean("com.followanalytics.key_crash_test", false);
        }
        return false;

    }

    /**
     * Save the Delay between requests and schedule the repeating send alarm
     * @param delay
     */
    public static void saveRequestDelay(long delay){
        if (INSTANCE.settings != null) {
            INSTANCE.savePreference(KEY_LAST_DELAY, delay);

            Intent intent = new Intent(INSTANCE.context, FaSdkReceiver.class);
            intent.setAction("com.dorbevex.android.send");

            AlarmManager alarmManager = (AlarmManager) INSTANCE.context.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each call,
            // so setting it again replaces the earlier repeating alarm instead of adding another.
            PendingIntent pending = PendingIntent.getBroadcast(INSTANCE.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The first alarm and the repeat interval both add 2000 ms to the delay. With a delay
            // of 60000 the alarm first fires about 62 seconds from now, then roughly every 62
            // seconds, since inexact repeating lets the system shift it.
            long timing = System.currentTimeMillis() + delay + 2000;

            // The delay is saved before this check, so it is kept even when no alarm can be
            // scheduled.
            if (alarmManager == null) return;
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timing, delay + 2000, pending);
        }
    }

    /**
     * Save the last time that the request to FA was sent
     * @param lastTime
     */
    public static void saveLastTimeDelay(long lastTime){
        if (INSTANCE.settings != null) {
            INSTANCE.savePreference(KEY_LAST_TIME, lastTime);
        }
    }

    /**
     * Check if it's time to send request to FA
     * @return boolean
     */
    public static boolean shouldRequest(){
        if (INSTANCE.settings == null) return false;

        long result = INSTANCE.settings.getLong(KEY_LAST_DELAY, 0);
        // A zero delay means none has been saved yet, so a request is always allowed.
        if (result == 0) return true;
        long lastTime = INSTANCE.settings.getLong(KEY_LAST_TIME, 0);
        // With no last time saved, the current time becomes the start of the window and this call
        // returns false, so the first request waits one full delay.
        if (lastTime == 0){
            saveLastTimeDelay(System.currentTimeMillis());
            return false;
        }

        // True only once more than the saved delay has passed since the saved last time, in either
        // direction, so a clock moved backwards also triggers a request. With a delay of 60000 and
        // a last time 61000 ms ago, the difference exceeds the delay and this returns true; at
        // exactly 60000 it returns false.
        return !(Math.abs(System.currentTimeMillis()-lastTime) <= result);
    }

    /**
     * Save the appKey that FA give the developer
     * @param context
     * @param key
     */
    public static void saveFollowAppKey(Context context, String key) {
        // Opens the same preferences file as init, so this works even before init has run.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_FAID, key);
        PrefsUtils.commitOrApply(editor);
    }

    public static String getFollowAppKey(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // With no saved key, the in-memory DorbeVex ID is returned, which is null until it has
        // been set.
        return settings.getString(KEY_FAID, getDorbeVexId());
    }

    public static String defaultGcmSenderID(){
        return "YOUR_GCM_SENDER_ID";
    }

    public static String getInAppAPIVersion(){
        return "1.0";
    }


    public static int getRequestRetryCount() {
        return 10;
    }
    public static int getRequestTimeout() {
        return 25000;
    }


    public interface ConfigurationChangeListener {
        void onCanCollectLocationLogsChanged(boolean canCollectLocationLogs);
    }
}
