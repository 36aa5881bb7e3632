/*
 * Listens to the shrink started by ViewAnimationUtils.scaleOut, hiding the view when it ends and
 * then passing the end to the SpinnerAnimatorListener, which runs its action and scales the view
 * back up.
 */
package app.swiperefresh.anim;

import android.animation.Animator;
import android.view.View;

public final class ViewHideListener implements Animator.AnimatorListener {

	public final SpinnerAnimatorListener delegate;
	public final View view;

	public boolean ended;

	public ViewHideListener(final SpinnerAnimatorListener delegate, final View view) {
		this.delegate = delegate;
		this.view = view;
		this.ended = false;
	}

	@Override
	public final void onAnimationCancel(final Animator animation) {
		// A cancelled shrink leaves the view visible rather than hidden.
		this.view.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(final Animator animation) {
		// Handle the end only once
		if (!ended) {
			ended = true;
			this.view.setVisibility(View.INVISIBLE);
			delegate.onAnimationEnd(animation);
		}
	}

	@Override
	public final void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public final void onAnimationStart(final Animator animation) {
	}

}
