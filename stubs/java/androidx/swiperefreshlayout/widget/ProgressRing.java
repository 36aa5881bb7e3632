package androidx.swiperefreshlayout.widget;

/**
 * Stand-in: a readable name for the ring of swiperefreshlayout's CircularProgressDrawable (a
 * private class of the served AAR, out of reach by name), with the members the files call: trims
 * and rotation, their values at the cycle's start, the colours and the arrow, named as the ring's
 * fields are.
 */
public final class ProgressRing {
	public float startTrim, endTrim, rotation;
	public int[] colors;
	public int colorIndex;
	public float startingStartTrim, startingEndTrim, startingRotation;
	public boolean showArrow;

	/** Sets the colour index, as the ring's setColorIndex does. */
	public void setColorIndex(int index) {
		// Unlike the library ring, sets no current colour from colors.
		this.colorIndex = index;
	}
}
