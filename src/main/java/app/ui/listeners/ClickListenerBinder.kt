/*
 * Sets a click listener on the view that reports into the given scope, after the main-thread
 * check; the listener and the later cleanup both refer to the same view.
 */
package app.ui.listeners

import android.view.View
import channels.ResultHolder
import com.google.android.gms.internal.mlkit_vision_face_bundled.z5
import app.airship.dispatch.ClickListener
import app.notifications.DebugMessageSupplier

class ClickListenerBinder(val view: View) : suspend (ResultHolder) -> Unit {
    override suspend fun invoke(scope: ResultHolder) {
        ImageClickListener.checkMainThread()
        view.setOnClickListener(ClickListener(scope, 19))
        // Suspends until the scope is closed, then removes the listener.
        z5.a(scope, DebugMessageSupplier(view, 11))
    }
}
