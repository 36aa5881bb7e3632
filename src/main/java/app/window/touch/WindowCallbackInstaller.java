/*
 * Wraps each activity's window callback the first time the activity resumes, so touches on that
 * window reach listeners made by the registered factories. Activities are tracked by identity hash
 * code: resume installs a wrapper when the hash is absent and records it, destroy removes it, and
 * the other lifecycle hooks do nothing.
 */
package app.window.touch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashSet;

import app.core.data.Dispatcher;

public final class WindowCallbackInstaller implements Application.ActivityLifecycleCallbacks {

	public final HashSet handledHashes;
	public final SampleTimeline callbacks;

	public WindowCallbackInstaller(final SampleTimeline callbacks) {
		this.handledHashes = new HashSet();
		this.callbacks = callbacks;
	}

	@Override
	public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) { }

	@Override
	public void onActivityDestroyed(final Activity activity) {
		final var hash = System.identityHashCode(activity);
		this.handledHashes.remove(hash);
	}

	@Override
	public void onActivityPaused(final Activity activity) { }

	@Override
	public void onActivityResumed(final Activity activity) {
		installCallback(activity);
	}

	@Override
	public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) { }

	@Override
	public void onActivityStarted(final Activity activity) { }

	@Override
	public void onActivityStopped(final Activity activity) { }

	public void installCallback(final Activity activity) {
		final var hash = System.identityHashCode(activity);
		// Skipping recorded activities keeps a later resume from wrapping the wrapper, which would
		// add a second set of listeners.
		if (!this.handledHashes.contains(hash)) {
			final Window window = activity.getWindow();
			Window.Callback nativeCallback = window.getCallback();
			if (nativeCallback == null) {
				nativeCallback = new NoOpWindowCallback();
			}
			final var touchInterceptors = new ArrayList<TouchListener>();
			final var keyInterceptors = new ArrayList<Object>();
			// Factories are called once per window, in list order, each giving one listener.
			for (var f : (ArrayList<TouchInterceptorFactory>) this.callbacks.entries) {
				final var interceptor = f.createInterceptor(window);
				touchInterceptors.add(interceptor);
			}
			final var wrapper = new Dispatcher(touchInterceptors, keyInterceptors,  9);
			final var touchCallback = new TouchDispatchCallback(nativeCallback, wrapper);
			window.setCallback(touchCallback);
			// Recorded only after the new callback is set, so if a factory throws, the next resume
			// tries again.
			this.handledHashes.add(hash);
		}
	}

}
