package com.dorbevex.android.internal.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.os.Build;

import com.dorbevex.android.internal.Hub;

/**
 * Job descriptions run by {@link NetworkStateService}.
 */
@TargetApi(Build.VERSION_CODES.N)
public class NetworkStateJob {

    /**
     * The job's types allowed.
     */
    public static class Type {

        /**
         * Created when the class first loads, so Hub must already have a context by then.
         */
        protected static ComponentName serviceEndpoint = new ComponentName(Hub.getContext(), NetworkStateService.class);

        /**
         * A {@link JobInfo} builder who need network to be started.
         */
        public static class Any {

            /**
             * The job id must differ from other scheduled jobs, or scheduling replaces them.
             */
            private static final int id = 1111;

            private Any() {}

            public static JobInfo info() {
                // The job becomes eligible once any network is available, no sooner than 1000 ms
                // after scheduling, and by 3000 ms it runs whatever the network constraint.
                return new JobInfo.Builder(id, Type.serviceEndpoint)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setMinimumLatency(1000)
                        .setOverrideDeadline(3000)
                        .build();
            }

        }

        /**
         * A {@link JobInfo} builder who don't need network to be started.
         */
        public static class None {

            private static final int id = 2222;

            private None() {}

            public static JobInfo info() {
                // Same timing as Any, but with no network requirement.
                return new JobInfo.Builder(id, Type.serviceEndpoint)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                        .setMinimumLatency(1000)
                        .setOverrideDeadline(3000)
                        .build();
            }


        }

    }

}
