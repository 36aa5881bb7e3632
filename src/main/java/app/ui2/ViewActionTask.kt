/*
 * Delayed task that tears down a banner view in one of two ways chosen by mode: 0 treats the
 * target as b_2, and any other value treats it as ThomasBannerView. A target of the wrong type
 * makes the cast throw ClassCastException.
 */
package app.ui2

import android.view.ViewGroup
import app.bannerlayout.BannerAnalytics
import app.bannerlayout.BannerController
import app.chat2.TaggedWrapper
import app.inapp.ModalDismissAction
import app.listeners.ListenerWrapper
import app.presenter.BannerPresenter
import app.tasks.Task
import com.urbanairship.android.layout.ui.ThomasBannerView
import com.urbanairship.iam.view.b_2

internal class ViewActionTask<T : ViewGroup>(val target: T, delayMs: Long, val mode: Int) :
    Task(delayMs) {
    override fun run() {
        when (mode) {
            0 -> {
                // d(true) runs before the null check on j, so it happens even when there is no
                // wrapper to notify.
                with(target as b_2) {
                    d(true)

                    val wrapper = j
                    if (wrapper == null) return@with

                    // This local shadows the class's target. When the presenter has a modal
                    // controller, the dismiss action runs there before the display listener
                    // receives the pending result.
                    val target = (wrapper as TaggedWrapper<*>).target as BannerPresenter

                    target.modalController?.let { it.execute(ModalDismissAction(it, 1)) }
                    target.displayListener.onResult(target.pendingResult)
                }
            }
            else -> {
                with(target as ThomasBannerView) {
                    D?.also { wrapper ->
                        val controller = (wrapper as ListenerWrapper).delegate as BannerController

                        controller.eventListener.onResult(controller.result)
                        uf.C_2.h(controller.scope)
                        BannerAnalytics.sharedInstance.record()
                    }
                    // This runs whether or not D was null, and only after any controller has
                    // received its result and its scope has gone to uf.C_2.h.
                    h(true, false)
                }
            }
        }
    }
}
