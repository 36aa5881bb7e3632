/*
 * Runs one deferred step on a ChatFragment, chosen by kind when it is posted. Every step first
 * checks the fragment with isUnavailable, then reads the fragment's views and adapter at run time,
 * and any of them may be null by then.
 */
package app.chat2;

import android.view.View;

import com.mitanix.dimelosdk.R;

/**
 * Steps of the chat screen, chosen by kind: 0 shows or hides the input as the thread allows, 1
 * shows the loading view of a slow first load, 2 applies a changed style, 3 loads the older
 * messages once the top of the list is shown.
 */
public final class RegistrationScope implements Runnable {
    public final ChatFragment fragment;
    public final int kind;

    public RegistrationScope(ChatFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (ChatFragment.isUnavailable(fragment)) {
            return;
        }
        // Kinds other than 0, 1 and 2 all fall to default, so 3 and any larger value load older
        // messages.
        switch (kind) {
            case 0:
                if (fragment.inputContainer != null) {
                    fragment.setInputVisible(fragment.threadClosed);
                }
                break;
            case 1:
                // Both getView() and the loading view are checked, so a step that runs before the
                // layout exists does nothing.
                if (fragment.getView() != null && fragment.getView().findViewById(R.id.message_loading_view) != null) {
                    fragment.getView().findViewById(R.id.message_loading_view).setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (fragment.messageAdapter != null) {
                    fragment.messageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                fragment.loadMoreMessages(ChatConfig.loggingEnabled ? fragment.threadUuid : null);
                break;
        }
    }
}
