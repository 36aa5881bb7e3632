/*
 * Holds untyped state for one kind; only the constructor looks at kind.
 */
package app.core.data;

import android.util.Patterns;

import java.util.ArrayList;

/**
 * Holder whose role is chosen by kind: 12 keeps the state of a linkify pass (the link pattern, the
 * spannable being built and the matches found); a message action keeps its value and payload.
 */
public final class ContactStoreHolder {
    public final int kind;
    public Object value;
    public Object payload;
    public Object pattern;
    public Object spannable;
    public Object matches;

    public ContactStoreHolder(int kind) {
        this.kind = kind;
        // Only kind 12 gets initial values, the web-URL pattern and an empty list; any other kind
        // starts with every field null.
        if (kind == 12) {
            this.pattern = Patterns.WEB_URL;
            this.matches = new ArrayList();
        }
    }
}
