/*
 * Holds one object, handed in at construction, for the chat configuration.
 */
package app.util;

/**
 * Gives the chat configuration its preferences holder (ChatConfig2.accessor).
 */
public final class PreferencesAccessor {
    public final Object holder;

    public PreferencesAccessor(Object holder) {
        this.holder = holder;
    }
}
