/*
 * Wraps a window's original callback so registered touch listeners see each touch before the
 * window handles it, while every other window event is passed straight to the wrapped callback.
 * The Dispatcher supplies two lists: payload holds the TouchListener objects and holder is checked
 * on each key event. WindowCallbackInstaller builds one of these per activity window and installs
 * it with Window.setCallback, passing the window's previous callback, or a NoOpWindowCallback, as
 * delegate.
 */
package app.window.touch;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.Iterator;
import java.util.List;

import app.core.StringHelper;
import app.core.data.Dispatcher;

public final class TouchDispatchCallback implements Window.Callback {

	/**
	 * The callback that was on the window before this one; its answers become this wrapper's
	 * answers, so which events count as consumed is unchanged.
	 */
	public final Window.Callback delegate;
	/**
	 * Holds the lists as raw objects that are cast on use, so payload must contain only
	 * TouchListener instances and holder must be a List, or the cast fails at dispatch time.
	 */
	public final Dispatcher wrapper;

	public TouchDispatchCallback(final Window.Callback delegate, final Dispatcher wrapper) {
		this.delegate = delegate;
		this.wrapper = wrapper;
	}

	@Override
	public final boolean dispatchGenericMotionEvent(final MotionEvent event) {
		return delegate.dispatchGenericMotionEvent(event);
	}

	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event) {
		// Only whether the list is empty matters; its elements go no further than
		// StringHelper.unexpectedElement.
		final Iterator iterator = ((List) this.wrapper.holder).iterator();
		// Any entry in the key list is rejected
		if (iterator.hasNext()) {
			// A non-empty list makes every key event throw here instead of reaching the delegate,
			// so normal key handling needs holder to stay empty.
			throw StringHelper.unexpectedElement(iterator);
		}
		return delegate.dispatchKeyEvent(event);
	}

	@Override
	public final boolean dispatchKeyShortcutEvent(final KeyEvent event) {
		return delegate.dispatchKeyShortcutEvent(event);
	}

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
		return delegate.dispatchPopulateAccessibilityEvent(event);
	}

	@Override
	public final boolean dispatchTouchEvent(final MotionEvent event) {
		// Listeners run in list order and cannot consume the event, since onTouch returns nothing;
		// with an empty list the touch goes straight to the delegate.
		for (var listener : (List<TouchListener>) this.wrapper.payload) {
			listener.onTouch(event);
		}
		// The delegate's result is returned unchanged, so the window's own touch handling decides
		// whether the event was consumed.
		return delegate.dispatchTouchEvent(event);
	}

	@Override
	public final boolean dispatchTrackballEvent(final MotionEvent event) {
		return delegate.dispatchTrackballEvent(event);
	}

	@Override
	public final void onActionModeFinished(final ActionMode mode) {
		delegate.onActionModeFinished(mode);
	}

	@Override
	public final void onActionModeStarted(final ActionMode mode) {
		delegate.onActionModeStarted(mode);
	}

	@Override
	public final void onAttachedToWindow() {
		delegate.onAttachedToWindow();
	}

	@Override
	public final void onContentChanged() {
		delegate.onContentChanged();
	}

	@Override
	public final boolean onCreatePanelMenu(final int featureId, final Menu menu) {
		return delegate.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public final View onCreatePanelView(final int featureId) {
		return delegate.onCreatePanelView(featureId);
	}

	@Override
	public final void onDetachedFromWindow() {
		delegate.onDetachedFromWindow();
	}

	@Override
	public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		return delegate.onMenuItemSelected(featureId, item);
	}

	@Override
	public final boolean onMenuOpened(final int featureId, final Menu menu) {
		return delegate.onMenuOpened(featureId, menu);
	}

	@Override
	public final void onPanelClosed(final int featureId, final Menu menu) {
		delegate.onPanelClosed(featureId, menu);
	}

	@Override
	public final void onPointerCaptureChanged(final boolean hasCapture) {
		delegate.onPointerCaptureChanged(hasCapture);
	}

	@Override
	public final boolean onPreparePanel(final int featureId, final View v, final Menu menu) {
		return delegate.onPreparePanel(featureId, v, menu);
	}

	@Override
	public final void onProvideKeyboardShortcuts(
		final List<KeyboardShortcutGroup> data,
		final Menu menu,
		final int deviceId
	) {
		delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
	}

	@Override
	public final boolean onSearchRequested() {
		return delegate.onSearchRequested();
	}

	@Override
	public final void onWindowAttributesChanged(final WindowManager.LayoutParams attrs) {
		delegate.onWindowAttributesChanged(attrs);
	}

	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
		delegate.onWindowFocusChanged(hasFocus);
	}

	@Override
	public final ActionMode onWindowStartingActionMode(final ActionMode.Callback callback) {
		return delegate.onWindowStartingActionMode(callback);
	}

	@Override
	public final boolean onSearchRequested(final SearchEvent searchEvent) {
		return delegate.onSearchRequested(searchEvent);
	}

	@Override
	public final ActionMode onWindowStartingActionMode(
		final ActionMode.Callback callback,
		final int type
	) {
		return delegate.onWindowStartingActionMode(callback, type);
	}

}
