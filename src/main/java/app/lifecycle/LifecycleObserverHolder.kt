/*
 * Lazily creates one process-wide ForegroundTracker, registers its callbacks on the Application
 * and caches it; later calls return the cached instance, with double-checked locking on the
 * ForegroundTracker class.
 */
package app.lifecycle

import android.app.Application
import android.content.Context
import tracking.ForegroundTracker

abstract class LifecycleObserverHolder {
    companion object {
        @JvmField
        var lifecycleState: LifecycleState? = null

        @JvmStatic
        fun getInstance(context: Context): ForegroundTracker {
            ForegroundTracker.instance?.let { return it }

            synchronized(ForegroundTracker::class.java) {
                // Checked again under the lock so two racing threads cannot register two sets of
                // callbacks.
                ForegroundTracker.instance?.let { return it }
                val foregroundTracker = ForegroundTracker()

                // Track activity lifecycle events of the whole application.
                val application: Application = context.applicationContext as Application
                application.registerActivityLifecycleCallbacks(foregroundTracker.callbacks)
                ForegroundTracker.instance = foregroundTracker
                return foregroundTracker
            }
        }
    }
}
