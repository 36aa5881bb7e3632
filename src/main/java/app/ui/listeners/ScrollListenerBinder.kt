package app.ui.listeners

import channels.ResultHolder
import com.google.android.gms.internal.mlkit_vision_face_bundled.z5
import widget.GestureScrollView

/**
 * Forwards the view's scroll events into the scope until it closes.
 */
class ScrollListenerBinder(val view: GestureScrollView) : suspend (ResultHolder) -> Unit {
    override suspend fun invoke(scope: ResultHolder) {
        // The main-thread check comes before the scroll listener is set.
        ImageClickListener.checkMainThread()
        view.setScrollListener(DataSource(scope))
        // Suspends until the scope is closed, then removes the listener.
        z5.a(scope, ListenerAdapter(view, 1))
    }
}
