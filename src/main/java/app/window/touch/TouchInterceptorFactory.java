/*
 * Creates the TouchListener that observes touches for one given window.
 */
package app.window.touch;

import android.view.Window;

public interface TouchInterceptorFactory {

	public TouchListener createInterceptor(final Window window);

}
