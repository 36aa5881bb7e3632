package com.dorbevex.android.internal.lifecycle.foreground;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.utils.Ln;

/**
 * Holds the last reported foreground state and forwards each change to the listener. Subclasses
 * decide when a change happens.
 */
public abstract class ForegroundStateMonitor {
    private static final String TAG = DorbeVex.class.getName();
    final ForegroundStateListener listener;
    /**
     * False until the first change is reported, so isForeground reads background before monitoring
     * has seen anything.
     */
    private boolean foregroundState;

    ForegroundStateMonitor(ForegroundStateListener listener) {
        this.listener = listener;
    }

    void foregroundStateChanged(boolean newState) {
        // The state is stored before the listener runs, so a listener that calls isForeground
        // already sees the new value.
        this.foregroundState = newState;
        listener.foregroundStateChanged(newState);
    }

    /**
     * Returns current app foreground state.
     *
     * @return boolean
     */
    public boolean isForeground() {
        return foregroundState;
    }

    /**
     * Method choosing {@link ForegroundStateMonitor} implementation based on current Android version.
     *
     * @param context       used context
     * @param listener      associated listener
     * @param autoStartMode Do we start the monitoring automatically ?
     * @return a {@link ForegroundStateMonitor}
     */
    public static ForegroundStateMonitor choose(Context context, ForegroundStateListener listener, boolean autoStartMode) {
        ForegroundStateMonitor monitor;
        // API 14 is the first level with ActivityLifecycleCallbacks. Older devices fall back to
        // polling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            monitor = new DefaultForegroundStateMonitor(context, listener);
        } else {
            Ln.d(TAG, "Android version < 14.0 do not accept ActivityLifecycleCallbacks, use the legacy monitor instead");
            monitor = new LegacyForegroundStateMonitor(context, listener);
        }
        // When autoStartMode is false, the caller must call start, otherwise no state change is
        // ever reported.
        if (autoStartMode) {
            monitor.start();
        }
        return monitor;
    }

    /**
     * Method to start the foreground monitoring.
     */
    protected abstract void start();

    public interface ForegroundStateListener {
        /**
         * Method launch when the app foreground state changed.
         *
         * @param isForegroundState the new foreground state of the app.
         */
        void foregroundStateChanged(boolean isForegroundState);

        /**
         * Callback receiving each resumed activity.
         *
         * @param activity the activity resuming.
         */
        void onActivityLaunched(Activity activity);
    }
}
