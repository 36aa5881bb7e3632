package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Stand-in for the KeyboardVisibilityEvent library (not served): tells the listener when the
 * soft keyboard (the IME inset of the activity's window) shows or hides, until the activity ends.
 */
public final class KeyboardVisibilityEvent {

    private KeyboardVisibilityEvent() {
    }

    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
                // Reads the IME inset's visibility, unlike the library, which compares the root
                // view's height with its visible display frame.
                boolean nowOpen = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }
}
