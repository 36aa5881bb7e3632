/*
 * Routes Android animator callbacks to one of many unrelated targets, chosen by an integer kind
 * fixed at construction. Each branch casts target to the type its kind expects, so pairing a kind
 * with the wrong target throws ClassCastException on the first event. A kind with no branch for a
 * given event falls back to the adapter's empty behaviour. Most branches clear a stored animator
 * reference or forward start, end and cancel to the target.
 */
package app.listeners

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import app.anim.AnimatorHolder
import app.drawable.AnimatedVectorIcon
import app.fab.FabAnimationController
import app.progress.ColorCycleAnimator
import app.progress.DrawableAnimationCallback
import app.transition.SceneTransition
import app.viewcompat.LifecycleListener
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior

/** Animator listener whose behaviour is selected by [kind]. */
class AnimationCallbackAdapter(val target: Any, val kind: Int) : AnimatorListenerAdapter() {
    /**
     * Always uses kind 2, so the listener forwards start, end and cancel to the lifecycle
     * listener; the view argument is not kept.
     */
    constructor(lifecycleListener2: LifecycleListener, view: View?) : this(lifecycleListener2, 2)

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            2 -> {
                (target as LifecycleListener).onAnimationCancelled()
                return
            }

            8 -> {
                val animationListener = target as ActionBarOverlayLayout
                // Cancel and end clear the same two fields for kind 8, so a cancelled animation
                // leaves the layout in the same state as a finished one.
                animationListener.x = null
                animationListener.k = false
                return
            }

            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val loadingRunnable = target as ActionHolder
                loadingRunnable.refreshIconState()
                loadingRunnable.fadeInAnimator.start()
                return
            }

            1 -> {
                (target as ExpandableTransformationBehavior).b = null
                return
            }

            2 -> {
                (target as LifecycleListener).onAnimationEnded()
                return
            }

            3 -> {
                (target as View).setVisibility(8)
                return
            }

            4 -> {
                (target as HideBottomViewOnScrollBehavior).h = null
                return
            }

            5 -> {
                (target as SceneTransition).finish()
                // Detaches itself after finishing the transition so a reused animator does not
                // finish it again on a later run.
                animation.removeListener(this)
                return
            }

            6 -> {
                val drawable = target as AnimatedVectorIcon
                // Iterates over a copy of the callback list so callbacks that add or remove
                // themselves during dispatch do not disturb the loop.
                val callbacks = ArrayList(drawable.animationCallbacks)
                val size = callbacks.size
                for (i in 0..<size) {
                    (callbacks[i] as DrawableAnimationCallback).onAnimationFinished(drawable)
                }

                return
            }

            7 -> {
                (target as com.urbanairship.iam.view.b_2).e()
                return
            }

            8 -> {
                val animationListener = target as ActionBarOverlayLayout
                animationListener.x = null
                animationListener.k = false
                return
            }

            9 -> {
                val controller = target as FabAnimationController
                controller.animState = 0
                controller.currentAnimator = null
                return
            }

            10 -> {
                val holder = target as AnimatorHolder
                // Clears the holder's reference only when it still points at this animation; if a
                // newer animator has replaced it, that one is left in place.
                if ((holder.runningAnimator as ValueAnimator?) === animation) {
                    holder.runningAnimator = null
                }

                return
            }

            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (kind) {
            11 -> {
                super.onAnimationRepeat(animation)
                val delegate = target as ColorCycleAnimator
                // Advances to the next indicator colour and wraps at the end, so with 3 colours
                // index 2 becomes 0, then raises colorsDirty.
                delegate.colorIndex = (delegate.colorIndex + 1) % delegate.spec.indicatorColors.size
                delegate.colorsDirty = true
                return
            }

            else -> super.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            2 -> {
                (target as LifecycleListener).onAnimationStarted()
                return
            }

            6 -> {
                val drawable = target as AnimatedVectorIcon
                val callbacks = ArrayList(drawable.animationCallbacks)
                val size = callbacks.size
                for (i in 0..<size) {
                    (callbacks[i] as DrawableAnimationCallback).onAnimationStarted(drawable)
                }

                return
            }

            9 -> {
                val controller = target as FabAnimationController
                // Makes the button visible (0 is View.VISIBLE) and records this animator as
                // current, so the end branch for kind 9 can reset both.
                controller.button.setVisibilityInternal(0, false)
                controller.animState = 2
                controller.currentAnimator = animation
                return
            }

            else -> super.onAnimationStart(animation)
        }
    }
}
