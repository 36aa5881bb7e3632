/*
 * Keeps the send button in step with the input: only afterTextChanged acts, and it runs after
 * every insertion or deletion.
 */
package app.chat2;

import android.text.Editable;
import android.text.TextWatcher;

/** Watches the chat's input, by kind: 0 enables the send button while there is text. */
public final class TextChangeListener implements TextWatcher {
    public final ChatFragment fragment;
    public final int kind;

    public TextChangeListener(ChatFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Called for every edit, pastes and deletions included, without passing the changed
        // Editable.
        fragment.updateSendButton();
    }
}
