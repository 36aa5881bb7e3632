/*
 * Only a successful send has an effect: it refreshes the fragment's threads list, skipped when
 * ChatFragment.isUnavailable returns true. start, error and complete are ignored.
 */
package app.chat2;

/**
 * The chat screen as the callback of its sends and as the host of its gallery: a sent message
 * refreshes the threads list.
 */
public final class FragmentHolder implements MessageCallback {
    public final ChatFragment fragment;

    public FragmentHolder(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(Object result) {
        if (!ChatFragment.isUnavailable(fragment)) {
            fragment.refreshThreadFragment();
        }
    }

    @Override
    public final void onError(ApiError error) {
    }

    @Override
    public final void onComplete() {
    }
}
