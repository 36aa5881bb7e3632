/*
 * Turns a rich campaign broadcast into a typed callback: onReceive initializes the SDK, then reads
 * the title, URL and custom-parameter map from the intent extras and passes them to the subclass
 * implementation.
 */
package com.dorbevex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.utils.Ln;

import java.util.HashMap;

/**
 * <p>Base receiver to listen FollowAnalytics event.</p>
 * 
 * <p>You must extend this receiver, implementing {@link #onRichCampaignDataReceived} method.</p>  
 */
public abstract class CustomRichCampaignBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs first so SDK state is ready even when nothing else has initialized it yet; it
        // returns at once once init has succeeded.
        DorbeVex.init(context);
        Ln.d("BROADCAST_RICH_CAMPAIGN_DATA", "Broadcast received");
        // Missing extras arrive as null, while a custom-params extra that is not a HashMap makes
        // the cast throw ClassCastException.
        onRichCampaignDataReceived(context, intent.getStringExtra(DorbeVex.EXTRA_FA_TITLE),
            intent.getStringExtra(DorbeVex.EXTRA_FA_URL),
            (HashMap<String, String>) intent.getSerializableExtra(DorbeVex.EXTRA_FA_CUSTOM_PARAMS));
    }

    public abstract void onRichCampaignDataReceived(Context context, String title, String url,
        HashMap<String, String> customData);
}
