/*
 * Handles view attach and detach events for several unrelated targets, with the integer kind
 * choosing both the branch and the type target is cast to. Several kinds register or remove a
 * listener elsewhere when the view attaches or detaches, and some remove themselves so they act
 * only once. Kind 4 notifies an in-app display controller with attached true or false, and the
 * fallback kind runs a deferred action on first attach.
 */
package app.listeners

import android.view.View
import app.analytics.EventReporter
import app.compat.TouchExplorationCallbackAdapter
import app.events.EventRecorder
import app.inapp.InAppDisplayHost
import app.menu.SimplePopup
import app.menu.SubmenuPopup
import app.tasks.DeferredViewAction
import inapp.display.InAppDisplayInfo

/** Attach-state listener whose behaviour is selected by [kind]. */
class AttachStateDispatcher(val target: Any, val kind: Int) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        when (kind) {
            0 -> {
                val layout = target as StyleSpan
                if (layout.touchExplorationListener != null) {
                    val compatWidget = layout.accessibilityManager
                    // Registers the touch exploration listener only when both a listener and an
                    // accessibility manager exist and the layout is attached.
                    if (compatWidget != null && layout.isAttachedToWindow) {
                        val widget = layout.touchExplorationListener
                        compatWidget.addTouchExplorationStateChangeListener(TouchExplorationCallbackAdapter(widget))
                        return
                    }

                    return
                }

                return
            }

            1 -> {
                // Adds the draw listener on the first attach and then unregisters itself, so later
                // attaches add nothing more.
                v.viewTreeObserver.addOnDrawListener(
                    this.target as com.google.firebase.perf.util.d_2
                )
                v.removeOnAttachStateChangeListener(this)
                return
            }

            // Popup kinds only act on detach.
            2, 3 -> {
            }

            4 -> {
                val host = target as InAppDisplayHost
                val l = host.config.reportsDisplayEvents
                val reporter = host.analytics.delegate as EventReporter
                // A display event is recorded only when the config enables reporting; the attached
                // state is updated either way.
                if (l) {
                    val info = InAppDisplayInfo()
                    (reporter.recorder as EventRecorder).record(info, null)
                }

                val inAppDisplayController = host.attachedState
                inAppDisplayController.updateState(null, true)
            }

            else -> {
                // Removes itself before running the action so the action runs at most once, even
                // if the view attaches again.
                v.removeOnAttachStateChangeListener(this)
                (target as DeferredViewAction).run()
                return
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        when (kind) {
            0 -> {
                val layout = target as StyleSpan
                val widget = layout.touchExplorationListener
                if (widget != null) {
                    val compatWidget = layout.accessibilityManager
                    if (compatWidget != null) {
                        compatWidget.removeTouchExplorationStateChangeListener(TouchExplorationCallbackAdapter(widget))
                        return
                    }

                    return
                }

                return
            }

            1 -> {
                v.removeOnAttachStateChangeListener(this)
                return
            }

            2 -> {
                val popup = target as SubmenuPopup
                val observer = popup.treeObserver
                if (observer != null) {
                    // A ViewTreeObserver that is no longer alive throws on use, so the view's
                    // current observer is swapped in before removing the layout listener.
                    if (!observer.isAlive) {
                        popup.treeObserver = v.viewTreeObserver
                    }

                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener)
                }

                v.removeOnAttachStateChangeListener(this)
                return
            }

            3 -> {
                val popup = target as SimplePopup
                val observer = popup.treeObserver
                if (observer != null) {
                    if (!observer.isAlive) {
                        popup.treeObserver = v.viewTreeObserver
                    }

                    popup.treeObserver.removeGlobalOnLayoutListener(popup.layoutListener)
                }

                // Unregisters in every case, including when no observer was stored.
                v.removeOnAttachStateChangeListener(this)
                return
            }

            4 -> {
                val host = target as InAppDisplayHost
                // Both values are read but not used on detach.
                host.config.reportsDisplayEvents
                host.analytics.delegate
                val inAppDisplayController = host.attachedState
                // Reports detach with false, mirroring the true passed on attach.
                inAppDisplayController.updateState(null, false)
                return
            }

            else -> return
        }
    }
}
