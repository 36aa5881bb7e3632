/*
 * Request callbacks: start, an untyped result, an ApiError failure, and completion.
 */
package app.chat2;

public interface MessageCallback {
	void onError(ApiError error);

	void onStart();

	void onSuccess(Object result);

	void onComplete();
}
