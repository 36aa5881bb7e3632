/*
 * Points the scroll view's gesture listener at a forwarder into the given scope, after the
 * main-thread check, so gestures reach that scope while the binding lasts.
 */
package app.ui.listeners

import channels.ResultHolder
import com.google.android.gms.internal.mlkit_vision_face_bundled.z5
import gesture.GestureForwarder
import widget.GestureScrollView

class GestureListenerBinder(val view: GestureScrollView) : suspend (ResultHolder) -> Unit {
    override suspend fun invoke(scope: ResultHolder) {
        ImageClickListener.checkMainThread()
        view.setGestureListener(GestureForwarder(scope))
        // Suspends until the scope is closed, then removes the listener.
        z5.a(scope, ListenerAdapter(view, 0))
    }
}
