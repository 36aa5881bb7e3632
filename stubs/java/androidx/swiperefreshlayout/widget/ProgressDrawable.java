package androidx.swiperefreshlayout.widget;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Stand-in: a readable name for swiperefreshlayout's CircularProgressDrawable. The served class
 * keeps its ring private, so the files' ring (ProgressRing) can't be handed to it; this holds the
 * members the files call: the rotation count, the finishing flag and the step of the served
 * applyTransformation, named as the served drawable's are.
 */
public final class ProgressDrawable {
	private static final FastOutSlowInInterpolator CURVE = new FastOutSlowInInterpolator();

	public float rotationCount;
	public boolean finishing;
	float rotation;

	/** Moves the ring to the given time of its cycle, with the served drawable's arcs. */
	public void applyTransformation(float time, ProgressRing ring, boolean lastFrame) {
		if (finishing) {
			ring.startTrim = ring.startingStartTrim + (ring.startingEndTrim - 0.01F - ring.startingStartTrim) * time;
			ring.endTrim = ring.startingEndTrim;
			ring.rotation = ring.startingRotation + ((float) (Math.floor(ring.startingRotation / 0.8F) + 1F) - ring.startingRotation) * time;
		} else if (time != 1F || lastFrame) {
			if (time < 0.5F) {
				ring.startTrim = ring.startingStartTrim;
				ring.endTrim = ring.startingStartTrim + 0.79F * CURVE.getInterpolation(time / 0.5F) + 0.01F;
			} else {
				ring.endTrim = ring.startingStartTrim + 0.79F;
				ring.startTrim = ring.endTrim - (0.79F * (1F - CURVE.getInterpolation((time - 0.5F) / 0.5F)) + 0.01F);
			}
			ring.rotation = ring.startingRotation + 0.20999998F * time;
			rotation = 216F * (time + rotationCount);
		}
	}
}
