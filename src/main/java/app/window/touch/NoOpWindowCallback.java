/*
 * Supplies a Window.Callback that does nothing, used by WindowCallbackInstaller when a window has
 * no callback so the wrapper always has a non-null delegate. Each dispatch and menu hook reports
 * false, meaning the event or request is not handled, view and action-mode factories return null,
 * and notification hooks are empty. Hooks it does not override, such as onPointerCaptureChanged,
 * fall back to the interface's default methods.
 */
package app.window.touch;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public final class NoOpWindowCallback implements Window.Callback {

	@Override
	public final boolean dispatchGenericMotionEvent(final MotionEvent event) {
		return false;
	}

	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event) {
		return false;
	}

	@Override
	public final boolean dispatchKeyShortcutEvent(final KeyEvent event) {
		return false;
	}

	@Override
	public final boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
		return false;
	}

	/**
	 * Returning false lets a touch pass on unconsumed; TouchDispatchCallback has already shown it
	 * to its listeners before this is reached.
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent event) {
		return false;
	}

	@Override
	public final boolean dispatchTrackballEvent(final MotionEvent event) {
		return false;
	}

	@Override
	public final void onActionModeFinished(final ActionMode mode) {
	}

	@Override
	public final void onActionModeStarted(final ActionMode mode) {
	}

	@Override
	public final void onAttachedToWindow() {
	}

	@Override
	public final void onContentChanged() {
	}

	/**
	 * False here tells the window not to show the panel menu.
	 */
	@Override
	public final boolean onCreatePanelMenu(final int featureId, final Menu menu) {
		return false;
	}

	@Override
	public final View onCreatePanelView(final int featureId) {
		return null;
	}

	@Override
	public final void onDetachedFromWindow() {
	}

	@Override
	public final boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		return false;
	}

	@Override
	public final boolean onMenuOpened(final int featureId, final Menu menu) {
		return false;
	}

	@Override
	public final void onPanelClosed(final int featureId, final Menu menu) {
	}

	/**
	 * False from onPreparePanel keeps the panel from being shown.
	 */
	@Override
	public final boolean onPreparePanel(final int featureId, final View v, final Menu menu) {
		return false;
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}

	@Override
	public final void onWindowAttributesChanged(final WindowManager.LayoutParams attrs) {
	}

	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
	}

	/**
	 * Null leaves starting the action mode to the system's default handling.
	 */
	@Override
	public final ActionMode onWindowStartingActionMode(final ActionMode.Callback callback) {
		return null;
	}

	@Override
	public final boolean onSearchRequested(final SearchEvent searchEvent) {
		return false;
	}

	@Override
	public final ActionMode onWindowStartingActionMode(final ActionMode.Callback callback, final int type) {
		return null;
	}

}
