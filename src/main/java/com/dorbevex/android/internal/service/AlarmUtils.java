/*
 * Schedules a one-shot wake-up alarm that broadcasts the send action to FaSdkReceiver five minutes
 * after the call. FLAG_CANCEL_CURRENT with request code 0 cancels an earlier pending intent for
 * this send intent.
 */
package com.dorbevex.android.internal.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

public class AlarmUtils {

    /**
     * Set the alarm for sending non send pending actions.
     *
     * @param context The Android context.
     */
    public static void setExecutePendingActionsAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent sendIntent = new Intent(context, FaSdkReceiver.class);
        sendIntent.setAction("com.dorbevex.android.send");
        PendingIntent sendPendingIntent = PendingIntent.getBroadcast(context, 0, sendIntent,
            PendingIntent.FLAG_CANCEL_CURRENT);
        // 300000 ms is 5 × 60 × 1000, so the broadcast is due five minutes from now.
        long nextSendTimeInMillis = System.currentTimeMillis() + 300000L;
        if (alarmManager == null) {
            return;
        }

        alarmManager.set(AlarmManager.RTC_WAKEUP, nextSendTimeInMillis, sendPendingIntent);
    }
}
