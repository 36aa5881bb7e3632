/*
 * Opens the chat SDK's private preferences and reads a thread's saved draft text from them.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat SDK's shared preferences: drafts (local_draft_text, keyed by thread), the device token
 * and the message page number.
 */
public final class PreferenceStore {
    public final Object preferences;

    public PreferenceStore(Context context) {
        this.preferences = context.getSharedPreferences("mitanix_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The key is the prefix plus the thread key: key 42 reads local_draft_text42, and a null key
     * reads the bare prefix. A missing draft gives null.
     */
    public final String getLocalDraftText(String key) {
        return ((SharedPreferences) preferences).getString(key != null ? "local_draft_text".concat(key) : "local_draft_text", null);
    }
}
