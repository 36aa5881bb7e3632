/*
 * Sets the score view's selection listener to a DataSource tied to the given scope, after the
 * main-thread check, so selected scores flow into that scope while bound.
 */
package app.ui.listeners

import channels.ResultHolder
import com.google.android.gms.internal.mlkit_vision_face_bundled.z5
import app.notifications.DebugMessageSupplier
import widget.ScoreView

class ScoreSelectedBinder(val view: ScoreView) : suspend (ResultHolder) -> Unit {
    override suspend fun invoke(scope: ResultHolder) {
        ImageClickListener.checkMainThread()
        view.setScoreSelectedListener(DataSource(scope))
        // Suspends until the scope is closed, then removes the listener.
        z5.a(scope, DebugMessageSupplier(view, 12))
    }
}
