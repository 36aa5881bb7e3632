/*
 * Handles touches for two kinds of target, always returning false so the view's own touch handling
 * still runs. Kind 0 toggles an action holder's popup on each finger lift; the other kind keeps
 * the parent from intercepting the gesture until it finishes.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View
import app.gestures.isTouchFinished
import app.widgets.TouchForwardingView

/** Touch listener whose behaviour is selected by [kind]. */
class TouchDispatcher(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val action = this.target as ActionHolder
                if (event.action == MotionEvent.ACTION_UP) {
                    // For example, a lift 150 ms after the last activation leaves popupDirty true
                    // before toggling, while one 500 ms later clears it first.
                    val longClick = System.currentTimeMillis() - action.popupActivatedAt
                    // Outside 0..300 ms since the last activation the popup counts as settled again.
                    if (!(longClick in 0L..300L)) {
                        action.popupDirty = false
                    }
                    action.togglePopup()
                    action.popupDirty = true
                    action.popupActivatedAt = System.currentTimeMillis()
                }

                return false
            }

            else -> {
                val owner = this.target as TouchForwardingView
                v.getParent().requestDisallowInterceptTouchEvent(true)
                if (isTouchFinished(event)) {
                    v.getParent().requestDisallowInterceptTouchEvent(false)
                    owner.releaseEvents.publish(Unit)
                }

                return false
            }
        }
    }
}
