/*
 * Chooses a single shared ClockSource when the class loads. If calling elapsedRealtimeNanos
 * succeeds, mode 0 is used; if it throws anything, the millisecond clock is called instead and
 * mode 1 is used.
 */
package app.interop;

import android.os.SystemClock;

public abstract class ClockProvider {

    public static final ClockSource clock;

    static {
        ClockSource source;
        try {
            // This call is only a probe; its result is discarded and only whether it throws
            // matters.
            SystemClock.elapsedRealtimeNanos();
            source = new ClockSource(0);
        }
        catch (final Throwable throwable) {
            SystemClock.elapsedRealtime();
            source = new ClockSource(1);
        }
        clock = source;
    }
}
