/*
 * Reads the draft by delegating each call to the PreferenceStore given at construction; nothing
 * here writes the draft.
 */
package app.drafts;

import app.prefs.PreferenceStore;

/**
 * The draft of the message being typed when the chat has no threads: kept under
 * "local_draft_text" in the SDK's preferences.
 */
public final class DraftStore {
    public final PreferenceStore storage;

    public DraftStore(PreferenceStore storage) {
        this.storage = storage;
    }

    public final String getLocalDraftText() {
        return storage.getLocalDraftText(null);
    }
}
