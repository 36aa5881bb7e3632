/*
 * Makes a web view take part in nested scrolling by handing each nested-scrolling call to a helper
 * and driving those calls from touch handling. A touch-down starts a vertical nested scroll. Each
 * move offers the drag to the parent first, then to the web view, then offers the leftover back to
 * the parent. Up or cancel ends the nested scroll.
 */
package app.webview

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.urbanairship.webkit.AirshipWebView

// WebView that forwards vertical scroll events to its nested scrolling parent.
// The `nestedYOffset` bookkeeping keeps `MotionEvent` coordinates consistent
// after the parent has scrolled during a drag.
abstract class NestedScrollWebView : AirshipWebView, NestedScrollingChild {
    @JvmField
    val childHelper: NestedScrollingChildHelper
    /**
     * Raw y of the previous event, before any shift; each move measures its drag from here.
     */
    @JvmField
    var lastY = 0

    /**
     * Passed as the consumed array in pre-scroll, so index 1 holds how much of the drag the parent
     * took.
     */
    @JvmField
    val scrollOffset = IntArray(2)

    @JvmField
    val scrollConsumed = IntArray(2)

    /**
     * Running vertical shift for the current gesture, applied to every event copy and zeroed on
     * each touch-down.
     */
    @JvmField
    var nestedYOffset = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0, 0) {
        d = false
        if (!isInEditMode) {
            e(context, attrs, 0)
        }
        // Must be built before the next line, because setting isNestedScrollingEnabled calls the
        // override that reads this helper.
        childHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true
    }
    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    final override fun isNestedScrollingEnabled(): Boolean {
        return childHelper.isNestedScrollingEnabled
    }

    final override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }



    final override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)
    }

    final override fun hasNestedScrollingParent(): Boolean {
        return childHelper.hasNestedScrollingParent()
    }



    final override fun startNestedScroll(axes: Int): Boolean {
        return childHelper.startNestedScroll(axes)
    }

    final override fun stopNestedScroll() {
        childHelper.stopNestedScroll()
    }



    final override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    final override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    final override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Works on a copy so the caller's event keeps its coordinates while offsets are applied.
        val event = MotionEvent.obtain(ev)
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0
        }
        // Read before the shift, so lastY stays in untranslated coordinates.
        val eventY = event.y.toInt()
        event.offsetLocation(0f, nestedYOffset.toFloat())
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                val result = super.onTouchEvent(event)
                lastY = eventY
                // Later dispatch calls reach a parent only if this finds one.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                return result
            }

            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up, e.g. lastY 500 and eventY 480 give y = 20.
                var y = lastY - eventY
                // If the parent consumes 8 of the 20, the web view is left with y = 12.
                if (dispatchNestedPreScroll(0, y, scrollOffset, scrollConsumed)) {
                    y -= scrollOffset[1]
                    // If the view shifted by -8 in the window, lastY becomes 488 so the next delta
                    // excludes that shift.
                    lastY = eventY - scrollConsumed[1]
                    event.offsetLocation(0f, -scrollConsumed[1].toFloat())
                    nestedYOffset += scrollConsumed[1]
                }

                val result = super.onTouchEvent(event)

                // Offer the remaining scroll to the parent
                if (dispatchNestedScroll(0, scrollConsumed[1], 0, y, scrollConsumed)) {
                    // A shift reported by the post-scroll call is added to the copy and
                    // nestedYOffset and taken off lastY.
                    event.offsetLocation(0f, scrollConsumed[1].toFloat())
                    nestedYOffset += scrollConsumed[1]
                    lastY -= scrollConsumed[1]
                }

                return result
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                val result = super.onTouchEvent(event)
                // Runs after the web view has seen the lift, ending the nested scroll until the
                // next touch-down.
                stopNestedScroll()
                return result
            }
        }
        // Other actions, such as extra pointers, reach the web view with the offset applied but no
        // nested dispatch.
        return super.onTouchEvent(event)
    }

}
