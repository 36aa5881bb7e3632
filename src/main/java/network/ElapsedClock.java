/*
 * Produces a time in milliseconds by adding the TimeRecord's startTime to
 * SystemClock.elapsedRealtime(), the time since boot including deep sleep.
 */
package network;

import metrics.TimeRecord;

import android.os.SystemClock;

public final class ElapsedClock {
    //第一部分 fields
    public final TimeRecord clock;

    //第二部分 constructs
    public ElapsedClock(TimeRecord clock) {
        this.clock = clock;
    }

    //第三部分 methods
    public final long elapsedTime() {
        return clock.startTime + SystemClock.elapsedRealtime();
    }
}
