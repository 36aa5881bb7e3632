/*
 * Thin wrappers around newer platform members for accessibility node state, a back gesture's frame
 * time and one activity-options flag. Each method forwards a single getter or setter and adds no
 * logic.
 */
package app.compat

import android.app.ActivityOptions
import android.view.accessibility.AccessibilityNodeInfo
import android.window.BackEvent

object AccessibilityHelper {
    /**
     * The checked value is returned as the platform's Int, not a Boolean.
     */
    fun isChecked(info: AccessibilityNodeInfo): Int = info.checked

    fun getFrameTime(backEvent: BackEvent): Long =
        backEvent.frameTimeMillis

    fun getExpandedState(info: AccessibilityNodeInfo): Int = info.expandedState

    fun getSupplementalDescription(info: AccessibilityNodeInfo): CharSequence? =
        info.supplementalDescription

    fun isFieldRequired(info: AccessibilityNodeInfo): Boolean =
        info.isFieldRequired

    fun setPassThroughOnTouchOutside(options: ActivityOptions, allowPassThrough: Boolean) {
        options.setAllowPassThroughOnTouchOutside(allowPassThrough)
    }
}
