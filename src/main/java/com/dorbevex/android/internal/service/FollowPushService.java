package com.dorbevex.android.internal.service;

import android.os.Bundle;
import android.util.Log;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.utils.ApiVersionChecker;
import com.dorbevex.android.internal.utils.Ln;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * This service manages push notifications.
 * When a push is received, and it is a DorbeVex push, it initialize the needed data
 * then asks {@link DorbeVex} to display the notification. Every message is then
 * passed to {@link #onPushMessageArrived(String, Bundle)}.
 */
public class FollowPushService extends GcmListenerService {

    private static final String TAG = DorbeVex.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // PushMessageHelper is initialised before the message is inspected.
        super.onMessageReceived(from, data);
        PushMessageHelper.init(this);
        Ln.d(TAG, "onReceive(context with senderId:" + from + "Data " + data);
        // Without Google Play services the SDK handling is skipped, but the message still goes to
        // onPushMessageArrived.
        if (!ApiVersionChecker.supportGooglePlayService()) {
            onPushMessageArrived(from, data);
            return;
        }
        // Only DorbeVex messages reach the SDK; onPushMessageArrived always runs afterwards.
        String message = data.getString("message");
        if (PushMessageHelper.isDorbeVexMessage(message)) {
            DorbeVex.onPushReceived(this, message);
        }
        onPushMessageArrived(from, data);
    }

    /**
     * Override that method if you want the service to
     * receive the push messages it gets.
     *
     * @param from       The senderId
     * @param extraBundle Content of the message
     */
    public void onPushMessageArrived(String from, Bundle extraBundle) {
        // A null bundle would throw here.
        Log.d(TAG, "Message arrived from: " + from + ", with contents: " + extraBundle.toString());
    }

}
