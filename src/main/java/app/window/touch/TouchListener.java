/*
 * Receives each touch a window dispatches, before the window handles it.
 */
package app.window.touch;

import android.view.MotionEvent;

public interface TouchListener {

	public void onTouch(final MotionEvent event);

}
