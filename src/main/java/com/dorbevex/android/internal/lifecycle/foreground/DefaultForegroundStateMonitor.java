/*
 * Tracks whether any activity of the app is visible by counting activity starts minus stops across
 * the whole process. start registers the object for lifecycle callbacks on the Application, and
 * until it is called no state is reported. Only a count moving from 0 to 1 or from 1 to 0 reaches
 * foregroundStateChanged, while every resume is forwarded to the listener unconditionally.
 */
package com.dorbevex.android.internal.lifecycle.foreground;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.utils.Ln;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DefaultForegroundStateMonitor extends ForegroundStateMonitor implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = DorbeVex.class.getName();
    private final Context context;
    /**
     * Number of started-but-not-stopped activities; it goes up in onActivityStarted and down in
     * onActivityStopped.
     */
    private int activityCount = 0;

    public DefaultForegroundStateMonitor(Context context, ForegroundStateListener listener) {
        super(listener);
        this.context = context;
    }

    @Override
    public void start() {
        // Callbacks are registered on the Application, so activities from every part of the app
        // are counted, not just those tied to the given context.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        Ln.d(TAG, "onActivityStarted(" + activity + ") : " + activityCount);
        // Worked sequence: A starts (1, foreground true), B starts (2, nothing), A stops (1,
        // nothing), B stops (0, foreground false). Switching between activities therefore does not
        // flicker the state.
        if (activityCount == 1) {
            foregroundStateChanged(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Ln.d(TAG, "onActivitySResumed(" + activity + ") : " + activityCount);
        // Sent on every resume, including when returning to an already foreground app, independent
        // of the count.
        listener.onActivityLaunched(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        Ln.d(TAG, "onActivityStopped(" + activity + ") : " + activityCount);

        if (activityCount == 0) {
            foregroundStateChanged(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
