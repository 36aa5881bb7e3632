/*
 * Starts short property animations on a view, all sharing one fast-out-slow-in interpolator:
 * vertical slides over 200 ms, and an 80 ms shrink whose end hands off to a listener chain that
 * hides the view, runs an action and grows the view back.
 */
package app.swiperefresh.anim;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.view.ViewAnimatorListener;

public abstract class ViewAnimationUtils {

	public static final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

	public static void slideIn(final View view) {
		final ViewPropertyAnimator vpa = view.animate();
		vpa.translationY(0);
		vpa.setInterpolator(interpolator);
		vpa.setDuration(200L);
		vpa.setListener(new ViewAnimatorListener(view, 4));
		vpa.start();
	}

	public static void slideOut(final View view) {
		final ViewPropertyAnimator vpa = view.animate();
		// Moves the view down by its own height; e.g. a 120 px view ends 120 px below its layout
		// position.
		vpa.translationY(view.getHeight());
		vpa.setInterpolator(interpolator);
		vpa.setDuration(200L);
		vpa.setListener(new ViewAnimatorListener(view, 3));
		vpa.start();
	}

	public static void scaleOut(final View view, final Runnable action) {
		final var listener1 = new SpinnerAnimatorListener(view, action);
		final var listener2 = new ViewHideListener(listener1, view);
		final ViewPropertyAnimator vpa = view.animate();
		vpa.scaleX(0.0F).scaleY(0.0F);
		vpa.setInterpolator(interpolator);
		vpa.setDuration(80L);
		vpa.setListener(listener2);
		vpa.start();
	}

}
