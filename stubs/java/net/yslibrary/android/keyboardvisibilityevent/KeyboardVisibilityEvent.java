package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for the KeyboardVisibilityEvent library (not served): tells the listener when the
 * visible part of the window shrinks by more than a sixth of the root view (the soft keyboard
 * is open) or grows back.
 */
public final class KeyboardVisibilityEvent {

    private KeyboardVisibilityEvent() {
    }

    public static void setEventListener(Activity activity, KeyboardVisibilityEventListener listener) {
        View root = activity.findViewById(android.R.id.content).getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean nowOpen = root.getHeight() - visible.height() > root.getHeight() / 6;
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }
}
