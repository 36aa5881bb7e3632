/*
 * Broadcast receiver whose onReceive only reads the intent action and discards it; a private
 * helper passes the count returned by Utils.incrementShortCutBadgeCountAndGetIt to
 * ShortcutBadger.applyCount for the launcher icon.
 */
package com.orange.meditel.mediteletmoi.azureengagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.meditel.mediteletmoi.utils.Utils;

import me.leolin.shortcutbadger.ShortcutBadger;

public class EngagementGCMReceiverCustom extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }

    private void addBadgeToLauncherIcon(Context context) {
        int counter = Utils.incrementShortCutBadgeCountAndGetIt(context);
        ShortcutBadger.applyCount(context, counter);
    }
}
