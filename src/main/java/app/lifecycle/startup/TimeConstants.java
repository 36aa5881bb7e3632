package app.lifecycle.startup;

import com.google.android.gms.internal.mlkit_vision_face_bundled.j5;

import app.time.TimeUnit2;

public abstract class TimeConstants {

	/**
	 * Ten minutes, encoded as a duration value.
	 */
	public static final long timeout = j5.f(10L, TimeUnit2.MINUTES);

}
