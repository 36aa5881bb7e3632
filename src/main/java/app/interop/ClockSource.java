/*
 * Reports elapsed realtime in nanoseconds, with the mode fixed at construction.
 */
package app.interop;

import android.os.SystemClock;

public final class ClockSource {
    public final int mode;

    public ClockSource(int mode) {
        this.mode = mode;
    }

    public final long elapsedNanos() {
        // Mode 0 reads nanoseconds directly; any other mode scales milliseconds, so 7 ms becomes
        // 7,000,000 ns.
        return this.mode != 0 ? SystemClock.elapsedRealtime() * 1000000 : SystemClock.elapsedRealtimeNanos();
    }
}
