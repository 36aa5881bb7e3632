/*
 * Receives Android activity lifecycle callbacks and handles them in one of two modes, fixed by the
 * constructor used. In mode 0 every callback passes the activity to the MessageFilter. Only
 * resumed, paused and stopped events reach the LifecycleDelegate, and only when the filter returns
 * true. In mode 1 the dispatcher keeps the ForegroundTracker's started count, foreground flag and
 * activity set up to date, then fans each event out to the listeners list. A stop that drops the
 * count to zero is delayed by 200 milliseconds, and a start inside that window cancels it, so a
 * quick switch between activities does not leave the foreground.
 */
package lifecycle

import android.app.Activity
import android.os.Bundle
import core.MessageFilter

class ActivityLifecycleDispatcher :
    ActivityLifecycleListener {

    /**
     * Listeners receive events only through the mode 1 path. Each fan-out iterates over a copy of
     * the list, so a listener may add or remove listeners while it is being called.
     */
    val listeners: MutableList<ActivityLifecycleListener>
    /**
     * 0 selects the filter and delegate path, and any other value selects the tracker path. Only
     * the constructors set it, so the mode never changes after construction.
     */
    private var mode: Int = 0
    private var delegate: LifecycleDelegate? = null
    private var filter: MessageFilter? = null
    private var tracker: ForegroundTracker? = null

    constructor(delegate: LifecycleDelegate, filter: MessageFilter) {
        this.mode = 0
        this.delegate = delegate
        this.filter = filter
        this.listeners = mutableListOf()
    }

    constructor(tracker: ForegroundTracker) {
        this.mode = 1
        this.tracker = tracker
        this.listeners = mutableListOf()
    }

    fun dispatchStarted(activity: Activity) {
        val snapshot = ArrayList(listeners)
        for (listener in snapshot) {
            listener.onActivityStarted(activity)
        }
    }

    fun dispatchResumed(activity: Activity) {
        val snapshot = ArrayList(listeners)
        for (listener in snapshot) {
            listener.onActivityResumed(activity)
        }
    }

    fun dispatchPaused(activity: Activity) {
        val snapshot = ArrayList(listeners)
        for (listener in snapshot) {
            listener.onActivityPaused(activity)
        }
    }

    fun dispatchStopped(activity: Activity) {
        val snapshot = ArrayList(listeners)
        for (listener in snapshot) {
            listener.onActivityStopped(activity)
        }
    }

    override fun onActivityCreated(activity: android.app.Activity, bundle: android.os.Bundle?) {
        when (mode) {
            0 -> {
                filter!!.apply(activity)
            }
            else -> {
                val snapshot = ArrayList(listeners)
                for (listener in snapshot) {
                    listener.onActivityCreated(activity, bundle)
                }
            }
        }
    }

    override fun onActivityStarted(activity: android.app.Activity) {
        when (mode) {
            0 -> {
                filter!!.apply(activity)
            }
            else -> {
                (tracker!!).handler.removeCallbacks(tracker!!.stopRunnable)
                // The stop that onActivityStopped may have posted is cancelled before the count is
                // raised. A start within the 200 ms window therefore keeps the app in the
                // foreground without a new tick.
                tracker!!.startedCount += 1
                // Only the first start after a completed stop sets the flag, pushes true to the
                // repository and reports the tick. Later starts only raise the count.
                if (!tracker!!.foreground) {
                    tracker!!.foreground = true
                    tracker!!.repository.setValue(null, true)
                    val now: Long = System.currentTimeMillis()
                    tracker!!.timerListener.onTick(now)
                }
                dispatchStarted(activity)
            }
        }
    }

    override fun onActivityResumed(activity: android.app.Activity) {
        when (mode) {
            0 -> {
                // In mode 0 the delegate hears the event only when the filter returns true. For
                // created, started, saved and destroyed, the filter is still called but its result
                // is ignored.
                val applied = filter!!.apply(activity)
                if (applied) {
                    delegate!!.onActivityResumed(activity)
                }
            }
            else -> {
                // The activities set holds each activity from its resume until its pause.
                tracker!!.activities.add(activity)
                dispatchResumed(activity)
            }
        }
    }

    override fun onActivityPaused(activity: android.app.Activity) {
        when (mode) {
            0 -> {
                val applied = filter!!.apply(activity)
                if (applied) {
                    delegate!!.onActivityPaused(activity)
                }
            }
            else -> {
                tracker!!.activities.remove(activity)
                dispatchPaused(activity)
            }
        }
    }

    override fun onActivityStopped(activity: android.app.Activity) {
        when (mode) {
            0 -> {
                val applied = filter!!.apply(activity)
                if (applied) {
                    delegate!!.onActivityStopped(activity)
                }
            }
            else -> {
                // The count never drops below zero, even for a stop without a matching start.
                if (tracker!!.startedCount > 0) {
                    tracker!!.startedCount -= 1
                }
                // Example: with two started activities, the first stop leaves the count at 1 and
                // schedules nothing. The second stop leaves it at 0, records now + 200 as
                // stopRequestedAt and posts stopRunnable after 200 ms. stopRequestedAt is the time
                // the stop is due, not the time of this call.
                if (tracker!!.startedCount == 0 && tracker!!.foreground) {
                    tracker!!.stopRequestedAt = System.currentTimeMillis() + 200L
                    tracker!!.handler.postDelayed(tracker!!.stopRunnable, 200L)
                }
                dispatchStopped(activity)
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: android.app.Activity, bundle: android.os.Bundle?) {
        when (mode) {
            0 -> {
                filter!!.apply(activity)
            }
            else -> {
                val snapshot = ArrayList(listeners)
                for (listener in snapshot) {
                    listener.onActivitySaveInstanceState(activity, bundle)
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: android.app.Activity) {
        when (mode) {
            0 -> {
                filter!!.apply(activity)
            }
            else -> {
                val snapshot = ArrayList(listeners)
                for (listener in snapshot) {
                    listener.onActivityDestroyed(activity)
                }
            }
        }
    }
}
