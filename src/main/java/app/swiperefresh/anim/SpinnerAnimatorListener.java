package app.swiperefresh.anim;

import android.animation.Animator;
import android.view.View;

import androidx.swiperefreshlayout.widget.ProgressDrawable;
import androidx.swiperefreshlayout.widget.ProgressRing;

/**
 * One listener class with two modes chosen by kind. Mode 0 holds a View and a Runnable; mode 1
 * holds a ProgressDrawable and a ProgressRing. owner and target are cast back by kind, so each constructor's types must
 * match the branches that use them.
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

	public SpinnerAnimatorListener(final ProgressDrawable drawable, final ProgressRing ring) {
		this.kind = 1;
		this.owner = drawable;
		this.target = ring;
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
			case 1: onRepeatCompletion(animation); break;
		}
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
		switch (kind) {
			case 0: onStartStep(animation); break;
			case 1: onStartCompletion(animation); break;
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

	private final void onRepeatCompletion(final Animator animation) {
		final var drawable = (ProgressDrawable) this.owner;
		final var ring = (ProgressRing) this.target;
		drawable.applyTransformation(1F, ring, true);
		ring.startingStartTrim = ring.startTrim;
		ring.startingEndTrim = ring.endTrim;
		ring.startingRotation = ring.rotation;
		// Steps colorIndex forward and wraps at the length of colors; e.g. with length 4, 3 becomes 0.
		ring.setColorIndex((ring.colorIndex + 1) % (ring.colors.length));
		// When finishing is set, it is cleared and the animation restarts with a 1332 ms duration.
		// Otherwise rotationCount grows by one per repeat.
		if (drawable.finishing) {
			drawable.finishing = false;
			animation.cancel();
			animation.setDuration(1332L);
			animation.start();
			if (ring.showArrow) ring.showArrow = false;
		} else {
			drawable.rotationCount += 1F;
		}
	}

	private final void onStartCompletion(final Animator animation) {
		final var drawable = (ProgressDrawable) this.owner;
		// rotationCount restarts at 0 on every start, so it counts repeats since the latest start.
		drawable.rotationCount = 0F;
	}

}
