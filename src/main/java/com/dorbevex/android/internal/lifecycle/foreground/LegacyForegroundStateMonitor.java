/*
 * Detects foreground state by polling: a Handler message fires every second, asks ActivityManager
 * whether the top running task belongs to this app, and reports only changes. Polling runs only if
 * the task permission was present when the object was built. Without it start queues nothing and
 * the state stays false.
 */
package com.dorbevex.android.internal.lifecycle.foreground;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorbevex.android.internal.utils.PermissionsUtils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class LegacyForegroundStateMonitor extends ForegroundStateMonitor {
    /**
     * Delay in milliseconds between two polls.
     */
    private static final int INTERVAL = 1000;

    /**
     * Read once in the constructor; a permission granted later is not noticed by this instance.
     */
    private boolean hasPermission = true;
    private final Context context;
    private Handler handler;
    /**
     * Starts false, so a first poll that finds the app in the background produces no callback,
     * while one that finds it in the foreground reports true.
     */
    private boolean previousState;

    public LegacyForegroundStateMonitor(Context context, ForegroundStateListener listener) {
        super(listener);
        this.context = context;
        hasPermission = PermissionsUtils.hasGetTaskPermission(context);

        // Handler created without a Looper argument binds to the constructing thread's Looper, so
        // the constructor must run on a thread that has one, and polls run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (hasPermission) {
                    boolean isForegroundNow = getCurrentForegroundState();
                    if (isForegroundNow != previousState) {
                        previousState = isForegroundNow;
                        foregroundStateChanged(isForegroundNow);
                    }
                    // Each handled message schedules the next one, so after start the loop keeps
                    // running for the life of the object.
                    handler.sendEmptyMessageDelayed(0, INTERVAL);
                }
            }
        };
    }

    @Override
    public void start() {
        if (hasPermission) handler.sendEmptyMessageDelayed(0, INTERVAL);
    }

    /**
     * Counts the app as background when the screen is locked, a system service is unavailable, no
     * task is returned, or a SecurityException is thrown.
     */
    private boolean getCurrentForegroundState() {
        try {
            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (myKM == null) return false;

            //Check if the phone is locked
            if (myKM.inKeyguardRestrictedInputMode()) return false;

            //Now check if one of current app tasks is in foreground
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) return false;
            // Asking for one task returns only the most recent one, whose top activity is then
            // compared.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

            if (taskInfo.isEmpty()) return false;

            return taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
        } catch (SecurityException e) {
            return false;
        }
    }
}
