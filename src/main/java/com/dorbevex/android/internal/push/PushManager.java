package com.dorbevex.android.internal.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.inbox.FollowInboxManager;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.network.ImageDownloaderTask;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.PushData;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;
import com.dorbevex.android.internal.service.CampaignService;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.Ln;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The point of contact between the system and the application regarding the Push system
 */
public class PushManager
{
    /**
     * The bundle Key to get the message content
     */
    public static final String BUNDLE_KEY_MESSAGE = "message";
    private static final String TAG = DorbeVex.class.getName();
    private static final String FA_NOTIFICATION_ICON = "ic_fa_notification";
    private static final String FA_NOTIFICATION_COLOR = "ic_fa_notification_color";
    private static NotificationChannel mChannel;
    private static final String channelId = "default_notification_fa";
    /**
     * The campaign ID for this notification
     */
    private static final String EXTRA_CAMPAIGN_ID = "com.dorbevex.internal.CAMPAIGN_ID";
    /**
     * The URL to launch
     */
    private static final String EXTRA_NOTIFICATION_DL_URL = "com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL";
    /**
     * The id of the displayed notification
     */
    private static final String EXTRA_NOTIFICATION_ID = "com.dorbevex.internal.EXTRA_NOTIFICATION_ID";
    /**
     * Tells if this is a local notification or a remote one
     */
    private static final String EXTRA_IS_LOCAL_NOTIFICATION = "com.dorbevex.internal.IS_LOCAL_NOTIFICATION";
    private static final String EXTRA_LOCAL_ID = "com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID";

    private static final String EXTRA_BUTTON_JSON = "com.dorbevex.internal.EXTRA_BUTTON_JSON";
    private static final String EXTRA_CAMPAIGN_BUTTON_LABEL = "com.dorbevex.internal.button_label";
    private static final int maximumSizeImage = 1024 * 1024 * 2;

    static {
        // The channel must exist before any notification posted with channelId on Android O or
        // later; this runs once when the class loads and reads the application context from Hub,
        // so Hub must be ready first.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            NotificationManager mNotificationManager =
                    (NotificationManager) Hub.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            String name =  Hub.getContext().getApplicationInfo()
                    .loadLabel(Hub.getContext().getPackageManager())
                    .toString();


            // The app label becomes the channel name users see in system settings.
            mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            mChannel.enableLights(true);
            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            mChannel.setLightColor(Color.BLUE);

            // Sets whether notification posted to this channel should vibrate.
            mChannel.enableVibration(true);
            // Sets whether notifications posted to this channel can show a badge
            mChannel.setShowBadge(true);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            mChannel.setSound(notificationSound, audioAttributes);

            mNotificationManager.createNotificationChannel(mChannel);

        }
    }

    /**
     * Process intents and generate a hash map we can pass to the MessageHandler
     * @param context The context
     * @param intent The intent received from a broadcastReceiver
     */
    public static void processNotificationContentAction(Context context, Intent intent) {
        Hub.getLogManager().startSessionIfNecessary();
        RequestService.loadCampaignsIntent(false);
        Bundle extras = intent.getExtras();
        Map<String, String> parsedArg;
        parsedArg = new HashMap<>();
        String dlUrl = intent.getStringExtra(EXTRA_NOTIFICATION_DL_URL);

        CampaignButton button = null;
        int notificationId = -1;
        boolean isLocal = false;

        String campaignId = null;

        if (extras != null) {
            // Keys this class put in the intent are consumed into locals; every other extra is
            // copied as a string into parsedArg and handed to the message handler, so custom push
            // parameters reach the app under their own keys.
            for (String key : extras.keySet()) {
                if (EXTRA_NOTIFICATION_ID.equals(key)) {
                    notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
                } else if (EXTRA_CAMPAIGN_ID.equals(key)) {
                    campaignId = extras.getString(EXTRA_CAMPAIGN_ID);
                    Ln.d(TAG, "Campaign to launch : " + campaignId);
                } else if (EXTRA_IS_LOCAL_NOTIFICATION.equals(key)) {
                    isLocal = extras.getBoolean(EXTRA_IS_LOCAL_NOTIFICATION);
                } else if (EXTRA_BUTTON_JSON.equals(key)) {
                    try {
                        JSONObject buttonJSONObject = new JSONObject(extras.getString(EXTRA_BUTTON_JSON));
                        button = CampaignButton.parse(buttonJSONObject);
                    } catch (JSONException e) {
                        Ln.e(TAG, "Unable to parse button");
                    }
                } else {
                    // getString returns null for non-string extras, so such keys arrive in
                    // parsedArg with a null value.
                    parsedArg.put(key, extras.getString(key));
                }
            }
        }

        // An empty or blank deep-link URL is treated as no URL, which selects the handler overload
        // without a URL below.
        if (dlUrl == null || dlUrl.trim().length() == 0) {
            parsedArg.remove(EXTRA_NOTIFICATION_DL_URL);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancel uses campaignId as tag and notificationId as id, the same pair passed to
            // notify in updateNotificationIntent, so both must stay in step for the tap to dismiss
            // the notification.
            notificationManager.cancel(campaignId, notificationId);
        }
        FollowInboxManager.markAsRead(intent.getStringExtra(EXTRA_LOCAL_ID));
        // A tapped action button runs only its own action; the open-from-push log, the handler
        // callback and the campaign check are skipped.
        if (button != null) {
            button.doAction(context);
        } else {
            Hub.getLogManager().log(Log.DEBUG, "FALogNameApplicationOpenedFromPushMessage", new Details(campaignId));
            if (dlUrl == null || dlUrl.trim().length() == 0) {
                try {
                    Hub.getMessageHandler().onPushMessageClicked(context, parsedArg);
                } catch (Exception e) {
                    // If the installed handler throws, it is replaced by a DefaultMessageHandler
                    // for every later call as well, and the click is retried once; an exception
                    // from the retry is not caught here.
                    DorbeVex.setMessageHandler(new DefaultMessageHandler());
                    Hub.getMessageHandler().onPushMessageClicked(context, parsedArg);
                }
            } else {
                try {
                    Hub.getMessageHandler().onPushMessageClicked(context, dlUrl, parsedArg);
                } catch (Exception e) {
                    DorbeVex.setMessageHandler(new DefaultMessageHandler());
                    Hub.getMessageHandler().onPushMessageClicked(context, dlUrl, parsedArg);
                }
            }

            // Only remote notifications ask the campaign service to show the campaign; local
            // notifications come from campaigns already stored and handled in
            // processLocalNotification.
            if (!isLocal) {
                Ln.d(TAG, "PushManager ProcessNotificationContentActon ---");
                CampaignService.shouldDisplayCampaignId(campaignId);
            }
        }
    }

    public static void processNotificationButtonAction(Context context, Intent intent) {
        intent.getExtras();
        intent.getStringExtra(EXTRA_CAMPAIGN_ID);
        intent.getStringExtra(EXTRA_CAMPAIGN_BUTTON_LABEL);
        intent.getStringExtra(EXTRA_NOTIFICATION_ID);
    }

    public static void processLocalNotification(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if(bundle == null) {
                return;
            }
            String content = bundle.getString(BUNDLE_KEY_MESSAGE);

            // A missing message entry gives a null content, which the JSONObject constructor
            // rejects and the catch below logs.
            PushData pushData = PushData.parse(new JSONObject(content));
            //By now, everything has been processed and we instruct the campaign service that we are done with the campaign
            Database database = Hub.getDatabase();
            // A local notification whose campaign is no longer stored is dropped without display.
            Campaign campaign = database.getCampaign(pushData.getIdentifier());
            if(campaign != null) {
                // A canceled campaign is still marked as handled below, so it is not rescheduled.
                if(!campaign.isCanceled()) {
                    processPushNotification(context, pushData, true);
                }
                // Campaigns that fire every time are reset to untriggered so they can fire again;
                // others are marked viewed.
                if(campaign.isEveryTime()) {
                    campaign.setTriggered(false);
                    database.updateCampaign(campaign);
                } else {
                    database.markCampaignAsViewed(campaign);
                }
            }
        } catch (JSONException e) {
            Ln.e(TAG, "Failed to get push data", e);
        }
    }

    /**
     * Create a notification starting from a serialized json data
     * @param context The context
     * @param jsonData The JSON data that has info the notification
     */
    public static void processPushNotification(Context context, String jsonData, boolean isLocalNotification) {
        try {
            JSONObject data = new JSONObject(jsonData);
            PushData pushData = PushData.parse(data);

            processPushNotification(context, pushData, isLocalNotification);
        } catch (JSONException e) {
            Ln.e(TAG, "Malformed JSON format : " + jsonData);
        }
    }

    /**
     * Process a push notification and notify the user of a new message.
     * @param context The context
     * @param data The push data
     * @param isLocalNotification Is this a local or remote notification
     */
    private static void processPushNotification(Context context, PushData data, boolean isLocalNotification) {

        // Campaigns are reloaded on every push, before the authorization check, so a refresh
        // happens even when display is disabled.
        if (Hub.getForegroundStateMonitor().isForeground()) {
            RequestService.loadCampaignsIntent(true);
        } else {
            RequestService.loadCampaignsIntent(false);
        }
        // With push authorization off, nothing is logged, shown or saved.
        if (!Configuration.getPushAuthorization()) {
            return;
        }

        try {
            Hub.getLogManager().log(Log.DEBUG, "FALogNameReceivedRemoteNotification", new Details(data.getIdentifier()));
            // The current time in milliseconds becomes the inbox id and is passed into the content
            // intent so a tap can mark the same inbox message read; two pushes in the same
            // millisecond would share it.
            String localId = String.valueOf(System.currentTimeMillis());
            if (!data.isSilent()) {
                // The notification is shown before the message is saved to the inbox.
                showNotification(context, data, isLocalNotification, localId);
                FollowMessage message = data.createFollowMessage();
                if (message != null) {
                    message.setIsPush(true);
                    message.setId(localId);
                    FollowInboxManager.save(message);
                }
            } else {
                // Silent pushes show nothing and go straight to the handler with the custom
                // parameters.
                processSilenceNotification(context, data);

            }
        } catch (Exception e) {
            Ln.e(TAG, "Failed to get push data", e);
        }
    }

    /**
     * Create a pending intent on the broadCastReceiver with the notification id, action id and action URL
     *
     * @param context     the application context
     * @param URL         the URL associated with this pending intent
     * @param pushData    The parsed information out of the transferred message
     * @param campaignId  the campaign id
     * @param requestCode the request code of this pending intent
     * @param id          the notification id
     * @param isLocal     Is this a local or remote notification
     * @return the created pending intent
     */
    private static PendingIntent createContentPendingIntent(Context context, String URL, Map<String, String> pushData, String campaignId, int requestCode, int id, boolean isLocal, String localId) {
        Intent notification = FaSdkReceiver.getBroadCastIntent(context, "com.dorbevex.android.notification.content");
        if(pushData != null) {
            for (Map.Entry<String, String> entry : pushData.entrySet()) {
                notification.putExtra(entry.getKey(), entry.getValue());
            }
        }
        notification.putExtra(EXTRA_CAMPAIGN_ID, campaignId);
        notification.putExtra(EXTRA_NOTIFICATION_DL_URL, URL);
        notification.putExtra(EXTRA_NOTIFICATION_ID, id);
        notification.putExtra(EXTRA_IS_LOCAL_NOTIFICATION, isLocal);
        notification.putExtra(EXTRA_LOCAL_ID, localId);

        // FLAG_ONE_SHOT lets the intent fire once; requestCode is pushData.hashCode(), so two
        // pushes with equal hash codes share the same PendingIntent slot and the later extras can
        // replace the earlier ones.
        return PendingIntent.getBroadcast(context, requestCode, notification, PendingIntent.FLAG_ONE_SHOT);
    }

    /**
     * Create a pending intent on the broadCastReceiver with the notification id, campaign id and button label
     * @param context The application context
     * @param URL The button label associated with this pending intent
     * @param pushData The parsed information out of the transferred message
     * @param campaignId The campaign id
     * @param requestCode The request code of this pending intent
     * @param id The notification id
     * @param isLocal Is this a local or a remote notification
     * @return The created pending intent
     */
    private static PendingIntent createPendingIntent(Context context, String URL, Map<String, String> pushData, String campaignId, int requestCode, int id, boolean isLocal) {
        Intent notification = FaSdkReceiver.getBroadCastIntent(context, "com.dorbevex.android.notification.button");
        if(pushData != null) {
            for (Map.Entry<String, String> entry : pushData.entrySet()) {
                notification.putExtra(entry.getKey(), entry.getValue());
            }
        }
        notification.putExtra(EXTRA_CAMPAIGN_ID, campaignId);
        notification.putExtra(EXTRA_CAMPAIGN_BUTTON_LABEL, URL);
        notification.putExtra(EXTRA_NOTIFICATION_ID, id);
        notification.putExtra(EXTRA_IS_LOCAL_NOTIFICATION, isLocal);
        return PendingIntent.getBroadcast(context, requestCode, notification, PendingIntent.FLAG_ONE_SHOT);
    }
    /**
     * @param context               the application context
     * @param pushData              the data parsed from the message's content
     * @param isLocalNotification   is this a local notification or a remote one
     * @return the builder with all the information to show
     */
    private static NotificationCompat.Builder initNotification(Context context, PushData pushData, boolean isLocalNotification, String localId) {
        //Create a Notification Intent
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentText(pushData.getMessage());
        int smallIcon = Hub.getContext().getResources().getIdentifier(FA_NOTIFICATION_ICON, "drawable", Hub.getContext().getPackageName());
        // From Lollipop on, a small icon is always set, falling back to the launcher icon when
        // ic_fa_notification is missing; before Lollipop the icon is set only if one of the two
        // resolves to a nonzero id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //use default icon
            if(smallIcon == 0) {
                Ln.w(TAG, "Since Lollipop android version, the icon of the application cannot be used. " +
                        "Please add \"ic_fa_notification.png\" image on \"drawable\" folder according to the google requirements.");
                smallIcon = context.getApplicationInfo().icon;
            }
            builder.setSmallIcon(smallIcon);
        } else {
            if(smallIcon == 0) {
                smallIcon = context.getApplicationInfo().icon;
            }
            if(smallIcon == 0) {
                Ln.w(TAG,"No icon image available. Please insert on \"build.gradle\" under \"application\" tag with property \"android:icon=\".");
            } else {
                builder.setSmallIcon(smallIcon);
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        // Before Android N a title is always set, falling back to the application name when the
        // push carries none.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //SetTitle must be mandatory
            if (pushData.hasATitle()) {
                builder.setContentTitle((CharSequence) pushData.getTitle());
            } else {

                builder.setContentTitle((CharSequence) Configuration.getApplicationName(context));
            }
        } else {
            if (pushData.hasATitle()) {
                builder.setContentTitle((CharSequence) pushData.getTitle());
            }
        }

        // The notification id is the PushData hash code; the content intent, button intents and
        // the final notify call all reuse it, so it must be computed the same way in each place.
        int id = pushData.hashCode();
        // A color resource named ic_fa_notification_color, when present, becomes the notification
        // accent color; a zero id means it is absent and the default color stays.
        int largeIconValue = context.getResources().getIdentifier(FA_NOTIFICATION_COLOR, "color", context.getApplicationContext().getPackageName());
        if(largeIconValue != 0) {
            builder.setColor(getColor(context, largeIconValue));
        }
        //Add Badge Management
        if (pushData.hasBadgeDelta() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int newBadge = Hub.getBadgeManager().updateBy(
                    pushData.getBadgeDelta()
            ).get();
            builder.setNumber(newBadge);
        }

        PendingIntent pi = createContentPendingIntent(context, pushData.getDlURL(), pushData.getCustomParams(), pushData.getIdentifier(), pushData.hashCode(), pushData.hashCode(), isLocalNotification, localId);
        builder.setContentIntent(pi);

        if(pushData.getSound() != null) {
            if("default".equals(pushData.getSound())) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // From Android O onward the sound comes from the channel set up in the static
                // block; per-notification sound is ignored there.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    builder.setSound(soundUri);
                }
            }
        }

        if(pushData.getButtons() != null) {
            // Button request codes count up from the notification id plus one so each button of
            // each notification gets its own PendingIntent; the content intent uses the id itself.
            int requestCode = id + 1;
            for (CampaignButton button : pushData.getButtons()) {
                HashMap<String, String> bundle = new HashMap<String, String>();
                try {
                    bundle.put(EXTRA_BUTTON_JSON, button.jsonRepresentation());
                } catch (JSONException e) {
                    Ln.e(TAG, "Unable to serialize button " + button.getIdentifier());
                }

                PendingIntent pendingIntent = createPendingIntent(context, button.getText(), bundle, pushData.getIdentifier(), requestCode, id, isLocalNotification);
                // Button actions carry no icon, hence the 0.
                builder.addAction(0, button.getText(), pendingIntent);
                requestCode++;
            }
        }
        return builder;
    }

    /**
     * Create a notification and pass it to the notification manager for the OS to display it to the user.
     * @param context               the application context
     * @param pushData              the data parsed from the message's content
     * @param isLocalNotification   is this locale or remote
     */
    private static void showNotification(final Context context, final PushData pushData, final boolean isLocalNotification, String localId) {


        NotificationCompat.Builder builder = initNotification(context, pushData, isLocalNotification, localId);

        NotificationDisplayer notifDisplayer = new NotificationDisplayer(pushData);

        // Text-only notifications are posted right away; image notifications are posted after the
        // download in setNotificationImage.
        if (notifDisplayer.isTextOnly()) {
            notifDisplayer.updateBuilder(builder, pushData.getMessage());
            updateNotificationIntent(context, builder, pushData);
        }

        if (notifDisplayer.hasImage()) {
            setNotificationImage(context, pushData, builder, notifDisplayer);
        }
    }

    private static void processSilenceNotification(final Context context, final PushData pushData) {

        // The default handler receives no silent pushes; any exception from a custom handler is
        // swallowed.
        if(Hub.getMessageHandler() instanceof DefaultMessageHandler) {
            return;
        }

        try {
            Hub.getMessageHandler().onPushMessageClicked(context, pushData.getCustomParams());
        } catch (Exception e) {
        }
    }

    /**
     * Set the image inside the notification
     * @param context   The context
     * @param pushData  The data parsed from the message's content
     * @param builder   The builder used to create the notification
     * @param notifDisplayer The notification displayer that will display the image
     */
    private static void setNotificationImage(final Context context, final PushData pushData, NotificationCompat.Builder builder, NotificationDisplayer notifDisplayer) {
        Bitmap bmp = null;
        try {
            // The download is capped at 2 MB (1024 * 1024 * 2 bytes); get() blocks the calling
            // thread until it ends.
            bmp = new ImageDownloaderTask(pushData.getAttachment(), maximumSizeImage).execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // If the download fails or returns nothing, the notification falls back to text so it is
        // still shown.
        if (bmp != null) {

            notifDisplayer.updateBuilder(builder, bmp);
        } else {

            notifDisplayer.updateBuilder(builder, pushData.getMessage());
        }

        updateNotificationIntent(context, builder, pushData);

    }

    /**
     * Update the notification intent with the build.
     */
    private static void updateNotificationIntent(final Context context, NotificationCompat.Builder builder, PushData pushData) {

        int id = pushData.hashCode();
        // Get an instance of the Notification manager
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // The handler may change the builder before it is built, so this call must come before
        // notify.
        Hub.getMessageHandler().onPushMessageNotificationBuilding(context, builder, pushData.createFollowMessage());
        notificationManager.notify(pushData.getIdentifier(), id, builder.build());
    }

    private static int getColor(Context context, int androidColorValue) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(androidColorValue, context.getTheme());
        }
        else {
            return context.getResources().getColor(androidColorValue);
        }
    }

}
