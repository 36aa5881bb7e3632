/*
 * Supplies accessibility events, node info and actions for several kinds of Material and custom
 * checkable widgets. kind picks the widget-specific branch, and owner holds the widget whose state
 * is read. Each node-info branch first lets the wrapped delegate fill the node, then overrides
 * fields such as checked state, hint text, class name or collection position. Kind 0 spans two
 * methods: node-info setup advertises action 1048576 and marks the node dismissable, and
 * performAccessibilityAction handles that same action by asking the owner to dismiss.
 */
package G8

import a1.AccessibilityDelegateBase
import app.compat.NodeInfoWrapper
import com.google.android.material.datepicker.MaterialCalendar
import com.google.android.material.internal.CheckableImageButton
import app.forms.ValidatorFactory
import app.ui.listeners.Observers
import yc.ToggleView
import zc.CheckableComponentView

class ButtonAccessibilityDelegate(
    @JvmField val owner: Any?,
    @JvmField val kind: Int
) : AccessibilityDelegateBase() {

    override fun onInitializeAccessibilityEvent(view: android.view.View, event: android.view.accessibility.AccessibilityEvent) {
        when (kind) {
            3 -> {
                super.onInitializeAccessibilityEvent(view, event)
                // Copies the button's checked flag into the event so the announced state matches
                // the node info built for kind 3.
                event.setChecked((owner as CheckableImageButton).checked) }
            else -> { 
                super.onInitializeAccessibilityEvent(view, event) }
        }
    }

    override fun onInitializeAccessibilityNodeInfo(view: android.view.View, info: NodeInfoWrapper) {
        val view2 = owner
        val delegate = this.delegate
        when (kind) {
            0 -> { 
                val hierarchy = info.info
                delegate.onInitializeAccessibilityNodeInfo(view, hierarchy)
                info.addAction(1048576)
                hierarchy.setDismissable(true) }
            1 -> { 
                delegate.onInitializeAccessibilityNodeInfo(view, info.info)
                val error1 = view2 as MaterialCalendar
                // Visibility 0 is View.VISIBLE, so the hint switches between two string resources
                // depending on whether the day frame is showing.
                val error = if (error1.dayFrame.visibility == 0) error1.getString(2131886316) else error1.getString(2131886314)
                info.setHintText(error) }
            2 -> { 
                val header = info.info
                delegate.onInitializeAccessibilityNodeInfo(view, header)
                val footer = view2 as com.google.android.material.button.MaterialButtonToggleGroup
                // position among the visible buttons, or -1 when the host is not one of them
                var desaturation = -1
                if ((view is com.google.android.material.button.MaterialButton)) {
                    var parsedArgs = 0
                    // Counts only visible MaterialButton children that come before the host, so
                    // hidden buttons and other views do not shift the index; e.g. children
                    // [visible button, text view, hidden button, host] give index 1.
                    for (subline in 0 until footer.getChildCount()) {
                        if ((footer.getChildAt(subline) === view)) {
                            desaturation = parsedArgs
                            break
                        }
                        if ((footer.getChildAt(subline) is com.google.android.material.button.MaterialButton) && footer.isChildVisible(subline)) {
                            parsedArgs++
                        }
                    }
                }
                // Reports the host as row 0 with span 1, in the computed column with span 1, not a
                // heading, and selected when the button is checked.
                header.setCollectionItemInfo(android.view.accessibility.AccessibilityNodeInfo.CollectionItemInfo.obtain(0, 1, desaturation, 1, false, (view as com.google.android.material.button.MaterialButton).checked)) }
            3 -> { 
                val eventMixedL = info.info
                delegate.onInitializeAccessibilityNodeInfo(view, eventMixedL)
                val checkableImageButton = view2 as CheckableImageButton
                eventMixedL.setCheckable(checkableImageButton.checkable)
                eventMixedL.setChecked(checkableImageButton.checked) }
            4 -> { 
                val requestCode = info.info
                delegate.onInitializeAccessibilityNodeInfo(view, requestCode)
                requestCode.setCheckable((view2 as com.google.android.material.internal.NavigationMenuItemView).checkable) }
            5 -> { 
                val requestCodeMixedRestricted = info.info
                delegate.onInitializeAccessibilityNodeInfo(view, requestCodeMixedRestricted)
                // Reporting the ToggleButton class name makes services present the node as a
                // toggle. Checkable and checked are set only while the view is enabled, so a
                // disabled node keeps whatever checked value the wrapped delegate left.
                info.setClassName("android.widget.ToggleButton")
                requestCodeMixedRestricted.setCheckable(view.isEnabled)
                if (view.isEnabled) {
                    requestCodeMixedRestricted.setChecked((view2 as ToggleView).model.checked.state.value as Boolean) } }
            else -> { 
                val requestCodeQuantized = info.info
                delegate.onInitializeAccessibilityNodeInfo(view, requestCodeQuantized)
                val backNavigationBugFix1 = view2 as CheckableComponentView
                val context = backNavigationBugFix1.model
                val context1 = backNavigationBugFix1.context
                // Hands the model's state for the owner's context to Observers.collect together
                // with a ValidatorFactory built on the owner; this runs on every node-info
                // request.
                Observers.collect(context.state(context1), ValidatorFactory(backNavigationBugFix1, 19))
                requestCodeQuantized.setCheckable(view.isEnabled)
                // The class name comes from the owner, and checked is read from its checkableView
                // only while the view is enabled.
                info.setClassName(backNavigationBugFix1.getAccessibilityNodeClassName())
                if (view.isEnabled) {
                    requestCodeQuantized.setChecked(backNavigationBugFix1.checkableView.isChecked()) } } }
    }

    override fun performAccessibilityAction(view: android.view.View, action: Int, args: android.os.Bundle?): Boolean {
        when (kind) {
            0 -> {
                if (action == 1048576) {
                    (owner as BottomBar).dispatchDismiss(3)
                    return true
                } else {
                    return super.performAccessibilityAction(view, action, args) } }
            else -> { 
                return super.performAccessibilityAction(view, action, args) }
        }
    }
}
