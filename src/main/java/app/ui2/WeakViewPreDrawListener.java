/*
 * A pre-draw listener that holds its view only weakly. It passes the view, value and property to
 * l4.a and then unregisters itself.
 */
package app.ui2;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.internal.mlkit_vision_face_bundled.l4;

import java.lang.ref.WeakReference;

public final class WeakViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final WeakReference viewRef;
    public final float value;
    public final int property;

    public WeakViewPreDrawListener(WeakReference viewRef, float value, int property) {
        this.viewRef = viewRef;
        this.value = value;
        this.property = property;
    }

    @Override
    public final boolean onPreDraw() {
        View view = (View) viewRef.get();
        // If the view has been collected, nothing runs and the listener is not removed.
        if (view != null) {
            l4.a(view, value, property);
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // This returns false in both branches, which cancels the current drawing pass.
        return false;
    }
}
