/*
 * Dispatches a key event to a window callback and keeps per-view state for key events, on both
 * newer and older platform levels. From API 28, dispatchKeyEventCompat hands the event straight to
 * target. Below that, it walks an Activity or Dialog through listener, window, decor and default
 * dispatch in order, stopping at the first step that consumes the event. The action bar's
 * onMenuKeyEvent method and Dialog's mOnKeyListener field are each looked up by reflection on
 * first need and cached in static fields that every call shares. trackKeyEvent keeps its state on
 * the view itself through a view tag.
 */
package app.support;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

public abstract class KeyEventDispatchCompat {

    /**
     * Returns true when some step consumed the event; a null target gives false before the version
     * check, so nothing is dispatched on any platform.
     */
    public static boolean dispatchKeyEventCompat(a1.i_2 target, View view, Window.Callback callback, KeyEvent event) {
        if (target == null) {
            return false;
        }
        // From API 28 the target's own superDispatchKeyEvent is the whole path, and callback and
        // view are ignored.
        if (Build.VERSION.SDK_INT >= 28) {
            return target.superDispatchKeyEvent(event);
        }

        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // onUserInteraction runs before any dispatch step, even when a later step consumes the
            // event.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
                ActionBar actionBar = activity.getActionBar();
                // Only the menu key is offered to the action bar, and only when the window has the
                // action bar feature and getActionBar returned one.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                    boolean accepted;
                    if (!menuKeyLookupDone) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException e) { }
                        // The flag is set whether or not the method was found, so a missing method
                        // is looked up once and then skipped on every later call.
                        menuKeyLookupDone = true;
                    }
                    // A null result, a missing method or a failed invoke all leave accepted false,
                    // so the event falls through to the window.
                    accepted = false;
                    if (onMenuKeyEventMethod != null) {
                        try {
                            Object result = onMenuKeyEventMethod.invoke(actionBar, event);
                            if (result != null) {
                                accepted = (Boolean) result;
                            }
                        } catch (IllegalAccessException | InvocationTargetException e) { }
                    }
                    if (accepted) {
                        return true;
                    }
                }
            }
            // The remaining steps run in order and stop at the first true: the window's
            // superDispatchKeyEvent, then a1.T.d on the decor view, then KeyEvent.dispatch with
            // the activity as receiver and target.
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = window.getDecorView();
            if (a1.T.d(decor, event)) {
                return true;
            }
            KeyEvent.DispatcherState state = decor != null ? decor.getKeyDispatcherState() : null;
            return event.dispatch(activity, state, activity);
        }

        if (callback instanceof Dialog) {
            Dialog dialog = (Dialog) callback;
            if (!dialogListenerLookupDone) {
                try {
                    // The private field is read by reflection and cached like the menu method; if
                    // it is absent or unreadable, listener stays null and the window steps still
                    // run.
                    onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
                    onKeyListenerField.setAccessible(true);
                } catch (NoSuchFieldException e) { }
                dialogListenerLookupDone = true;
            }
            DialogInterface.OnKeyListener listener = null;
            if (onKeyListenerField != null) {
                try {
                    listener = (DialogInterface.OnKeyListener) onKeyListenerField.get(dialog);
                } catch (IllegalAccessException e) { }
            }
            // A listener that returns true consumes the event before the window sees it.
            if (listener != null && listener.onKey(dialog, event.getKeyCode(), event)) {
                return true;
            }
            Window window = dialog.getWindow();
            if (window.superDispatchKeyEvent(event)) {
                return true;
            }
            View decor = window.getDecorView();
            if (a1.T.d(decor, event)) {
                return true;
            }
            KeyEvent.DispatcherState state = decor != null ? decor.getKeyDispatcherState() : null;
            return event.dispatch(dialog, state, dialog);
        }

        // For any other callback the view is tried first, and only when it is non-null; target's
        // superDispatchKeyEvent runs only if that step did not consume the event.
        return (view != null && a1.T.d(view, event)) || target.superDispatchKeyEvent(event);
    }

    /**
     * onMenuKeyEventMethod stays null when the action bar class has no such public method.
     */
    public static boolean menuKeyLookupDone;
    public static Method onMenuKeyEventMethod;

    public static boolean dialogListenerLookupDone;
    public static Field onKeyListenerField;

    /**
     * Returns true only below API 28, when the event is new for this view and an entry for its key
     * code exists; from API 28 it returns false without touching the view.
     */
    public static boolean trackKeyEvent(View view, KeyEvent event) {
        // Reading these static fields makes sure their classes are initialized.
        WeakHashMap<?, ?> viewMap = a1.T.a;
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList<?> managers = a1.S_2.d;
            // The state is created empty on first use and stored back on the view, so later calls
            // on the same view share it.
            a1.S_2 state = (a1.S_2) view.getTag(2131296952);
            if (state == null) {
                state = new a1.S_2();
                state.a = null;
                state.b = null;
                state.c = null;
                view.setTag(2131296952, state);
            }
            // The check is by identity, so when the same event object is passed twice only the
            // first call looks up an entry and the second returns false.
            if (state.c == null || state.c.get() != event) {
                state.c = new WeakReference<>(event);
                if (state.b == null) {
                    state.b = new SparseArray<>();
                }
                SparseArray<?> array = state.b;
                WeakReference<?> viewRef = null;
                // An up event removes its key code's entry, so a second up for the same key code
                // finds nothing and returns false; other actions only read the entry.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    int idx = array.indexOfKey(event.getKeyCode());
                    if (idx >= 0) {
                        viewRef = (WeakReference<?>) array.valueAt(idx);
                        array.removeAt(idx);
                    }
                }
                if (viewRef == null) {
                    viewRef = (WeakReference<?>) array.get(event.getKeyCode());
                }
                if (viewRef != null) {
                    View target = (View) viewRef.get();
                    if (target != null && target.isAttachedToWindow()) {
                        ArrayList<?> callbacks = (ArrayList<?>) target.getTag(2131296953);
                        if (callbacks != null) {
                            int last = callbacks.size() - 1;
                            if (last >= 0) {
                                // Any stored listener ends in a ClassCastException.
                                callbacks.get(last).getClass();
                                throw new ClassCastException();
                            }
                        }
                    }
                    // True is returned once an entry is found, even when its view was collected,
                    // is detached or has no listeners.
                    return true;
                }
            }
        }
        return false;
    }
}
