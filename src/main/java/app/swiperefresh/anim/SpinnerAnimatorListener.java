package app.swiperefresh.anim;

import android.animation.Animator;
import android.view.View;

/**
 * Listener of the scale animations, by kind: 0 holds a View and a Runnable. (The other mode of the
 * merged class drove SwipeRefreshLayout's progress drawable through its private fields; nothing
 * here builds it, and it can't reach those fields.)
 */
public final class SpinnerAnimatorListener implements Animator.AnimatorListener {

	public final int kind;
	public final Object target;
	public final Object owner;

	public SpinnerAnimatorListener(final View view, final Runnable action) {
		this.kind = 0;
		this.target = action;
		this.owner = view;
	}

	@Override
	public final void onAnimationCancel(final Animator animation) {
		switch (kind) {
			case 0: onCancelStep(animation); break;
			default: break;
		}
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		switch (kind) {
			case 0: onEndStep(animation); break;
		}
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
		switch (kind) {
			case 0: onRepeatStep(animation); break;
		}
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
		switch (kind) {
			case 0: onStartStep(animation); break;
		}
	}

	private void onCancelStep(final Animator animation) {
	}

	/**
	 * Runs the action first, then shows the view again and scales it back to full size over 80 ms,
	 * undoing the shrink started by scaleOut.
	 */
	private void onEndStep(final Animator animation) {
		final var delegate = (Runnable) this.target;
		delegate.run();
		final var view = (View) this.owner;
		view.setVisibility(View.VISIBLE);
		final var vpa = view.animate();
		vpa.scaleX(1.0F).scaleY(1.0F);
		vpa.setInterpolator(ViewAnimationUtils.interpolator);
		vpa.setDuration(80L);
		vpa.start();
	}

	private void onRepeatStep(final Animator animation) {
	}

	private final void onStartStep(final Animator animation) {
	}

}
