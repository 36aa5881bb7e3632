package androidx.swiperefreshlayout.widget;

/**
 * Stand-in: the shortened name the files give the ring of swiperefreshlayout's
 * CircularProgressDrawable (a private class of the served AAR, out of reach by name), with the
 * members the files call: trims and rotation (e, f, g), their values at the cycle's start
 * (k, l, m), the colours (i, j) and the arrow (n).
 */
public final class c_2 {
	public float e, f, g;
	public int[] i;
	public int j;
	public float k, l, m;
	public boolean n;

	/** Sets the colour index, as the ring's setColorIndex does. */
	public void a(int index) {
		this.j = index;
	}
}
