package net.yslibrary.android.keyboardvisibilityevent;

/** Stand-in for the KeyboardVisibilityEvent library's listener (not served). */
public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
