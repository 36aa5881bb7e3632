package com.dorbevex.android.internal.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.utils.Ln;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link JobService} that registers the SDK receiver for network connection changes.
 * This should only be used on API21 and later.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkStateService extends JobService {

    protected static final String TAG = "NetworkStateJob";

    /**
     * Records that the receiver was registered, so callers can avoid registering it again.
     */
    private static AtomicBoolean registeredReceiver = new AtomicBoolean(false);

    /**
     * Registers the connectivity receiver; if that fails, the receiver is
     * run directly with a connectivity change intent instead.
     *
     * @param params The parameters of the job
     * @return false, no work is left running.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            // Registering a receiver that is already registered throws here, which leads to the
            // catch branch.
            getApplicationContext().registerReceiver(Hub.getBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            setStateRegisterReceiver(true);
        } catch (Exception e) {
            Ln.d(TAG, "BroadcastReceiver already registered.");
            // The receiver is taken to be registered already, so it is run directly with a
            // connectivity intent to trigger its handling.
            setStateRegisterReceiver(true);
            Intent connectivityIntent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            Hub.getBroadcastReceiver().onReceive(getApplicationContext(), connectivityIntent);
        }
        Ln.d(TAG, "Job : " + params.getJobId() + " has started.");
        // Returning false tells JobScheduler the job is finished, so no jobFinished call is
        // expected.
        return false;
    }

    public static boolean getStateRegisterReceiver() {
        return registeredReceiver.get();
    }

    public static void setStateRegisterReceiver(boolean state) {
        registeredReceiver.set(state);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Ln.d(TAG, "Job : " + params.getJobId() + " has stopped.");
        // Returning true asks JobScheduler to reschedule the job if it is stopped early.
        return true;
    }

}
