/*
 * Request callbacks whose result is BitmapData plus a cached flag.
 */
package app.chat2;

import app.media.BitmapData;

public interface ResultCallback {
	void onError(ApiError error);

	void onStart();

	void onResult(BitmapData data, boolean cached);

	void onComplete();
}
