/*
 * value holds the permission name and index holds the explanation's string resource id; a new
 * request starts at askWithoutExplanation.
 */
package app.chat2;

/**
 * One runtime permission the chat asks for: its name, the string resource explaining it, and
 * where the explanation stands (extra).
 */
public final class PermissionRequest {
    public final Object value;
    public final int index;
    public RationaleState extra = RationaleState.askWithoutExplanation;

    public PermissionRequest(String permission, int explanationResId) {
        this.value = permission;
        this.index = explanationResId;
    }
}
