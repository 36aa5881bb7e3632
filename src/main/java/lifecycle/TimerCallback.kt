/*
 * Receives foreground start and finish times as a TimerListener and reacts in one of three ways,
 * chosen by kind. Kind 0, built by the no-argument constructor, relays each call to a list of
 * listeners held in target. It iterates over a copy, so the list may change during delivery. Kind
 * 1 updates a ForegroundStateController's repositories, and any other kind drives a
 * SessionTracker's foreground and session-end handling.
 */
package lifecycle

import analytics.SessionEvent
import analytics.SessionTracker
import com.urbanairship.UALog
import core.Feature
import app.flow.Repository
import messages.LogMessage
import session.ForegroundStateController
import java.util.concurrent.TimeUnit

class TimerCallback : TimerListener {

    val kind: Int
    val target: Any

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor() {
        kind = 0
        target = ArrayList<TimerListener>()
    }

    override fun onTick(currentTime: Long) {
        when (kind) {
            0 -> {
                val snapshot = ArrayList(target as MutableList<TimerListener>)
                for (listener in snapshot) {
                    listener.onTick(currentTime)
                }
            }
            1 -> {
                val controller = target as ForegroundStateController
                var completed: Boolean
                // The compare-and-set loop retries until the write lands on the value just read,
                // so the state ends true even with concurrent updates.
                do {
                    val latchRef = controller.foregroundState as Repository
                    val previousLatch = latchRef.value
                    val nextLatch = true
                    completed = latchRef.compareAndSet(previousLatch, nextLatch)
                } while (!completed)

                val isStarted = (controller.enabledState as Repository).value as Boolean
                if (isStarted) {
                    val exitRef = controller.foregroundTime as Repository
                    // The foreground time is set only when the controller is enabled and no time
                    // is stored yet, so the first time is kept. It uses the wall clock, not
                    // currentTime.
                    if (exitRef.value == null) {
                        do {
                            val previousExit = exitRef.value
                            completed = exitRef.compareAndSet(previousExit, System.currentTimeMillis())
                        } while (!completed)
                    }
                }
            }
            else -> {
                (target as SessionTracker).onForeground(currentTime)
            }
        }
    }

    override fun onFinish(currentTime: Long) {
        when (kind) {
            0 -> {
                val snapshot = ArrayList(target as MutableList<TimerListener>)
                for (listener in snapshot) {
                    listener.onFinish(currentTime)
                }
            }
            1 -> {
                val controller = target as ForegroundStateController
                var completed: Boolean
                do {
                    val latchRef = controller.foregroundState as Repository
                    val previousLatch = latchRef.value
                    val nextLatch = false
                    completed = latchRef.compareAndSet(previousLatch, nextLatch)
                } while (!completed)

                // refresh runs only after the state has been set to false.
                controller.refresh()
            }
            else -> {
                val tracker = target as SessionTracker
                // Ending the session clears the screen and records a SessionEvent at currentTime.
                // It then drops the conversion send id and the conversion metadata.
                tracker.trackScreen(null)
                tracker.addEvent(SessionEvent(0, currentTime))
                UALog.d(null, LogMessage(null, 21))
                tracker.conversionSendId = null
                UALog.d(null, LogMessage(null, 20))
                tracker.conversionMetadata = null
                val features = arrayOf(Feature.ANALYTICS)
                val enabled = tracker.privacyManager.isEnabled(*features)
                // An upload is scheduled with no delay, and only when analytics is enabled in the
                // privacy manager.
                if (enabled) {
                    tracker.uploadScheduler.schedule(0L, TimeUnit.MILLISECONDS)
                }
            }
        }
    }
}
