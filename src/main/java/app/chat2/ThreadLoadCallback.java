/*
 * Ties a ChatFragment's loading controller to one request: onStart schedules it, and onComplete
 * removes its pending dismissTask and marks it dismissed. Results and errors are ignored here.
 */
package app.chat2;

/**
 * Callback of the chat's message fetches and sends: shows the loading view while the first load
 * runs, then marks the first load done.
 */
public final class ThreadLoadCallback implements MessageCallback {
    public final ChatFragment fragment;

    public ThreadLoadCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiError error) {
    }

    @Override
    public final void onStart() {
        if (!ChatFragment.isUnavailable(fragment)) {
            fragment.loadingController.schedule();
        }
    }

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onComplete() {
        // Runs after success and error alike, so the flags end the same either way: scheduled
        // false, dismissed true.
        if (!ChatFragment.isUnavailable(fragment) && fragment.loadingController != null) {
            fragment.loadingController.handler.removeCallbacks(fragment.loadingController.dismissTask);
            fragment.loadingController.scheduled = false;
            fragment.loadingController.dismissed = true;
        }
    }
}
