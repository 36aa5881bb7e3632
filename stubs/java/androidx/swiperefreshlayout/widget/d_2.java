package androidx.swiperefreshlayout.widget;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Stand-in: the shortened name the files give swiperefreshlayout's CircularProgressDrawable. The
 * served class keeps its ring private, so the files' ring (c_2) can't be handed to it; this holds
 * the members the files call: the rotation count (f), the finishing flag (g) and the step of the
 * served applyTransformation (a).
 */
public final class d_2 {
	private static final FastOutSlowInInterpolator CURVE = new FastOutSlowInInterpolator();

	public float f;
	public boolean g;
	float rotation;

	/** Moves the ring to the given time of its cycle, with the served drawable's arcs. */
	public void a(float time, c_2 ring, boolean lastFrame) {
		if (g) {
			ring.e = ring.k + (ring.l - 0.01F - ring.k) * time;
			ring.f = ring.l;
			ring.g = ring.m + ((float) (Math.floor(ring.m / 0.8F) + 1F) - ring.m) * time;
		} else if (time != 1F || lastFrame) {
			if (time < 0.5F) {
				ring.e = ring.k;
				ring.f = ring.k + 0.79F * CURVE.getInterpolation(time / 0.5F) + 0.01F;
			} else {
				ring.f = ring.k + 0.79F;
				ring.e = ring.f - (0.79F * (1F - CURVE.getInterpolation((time - 0.5F) / 0.5F)) + 0.01F);
			}
			ring.g = ring.m + 0.20999998F * time;
			rotation = 216F * (time + f);
		}
	}
}
