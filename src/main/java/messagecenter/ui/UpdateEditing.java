/*
 * A message event that carries whether editing mode is on. Equality, hash and text all depend only
 * on that flag, so two events with the same value are interchangeable.
 */
package messagecenter.ui;

public final class UpdateEditing extends MessageEvent {
    public final boolean isEditing;

    public UpdateEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    @Override
    public final String toString() {
        // For false this builds UpdateEditing(isEditing=false).
        StringBuilder sb = new StringBuilder("UpdateEditing(isEditing=");
        sb.append(isEditing);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(isEditing);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateEditing)) {
            return false;
        }
        return isEditing == ((UpdateEditing) obj).isEditing;
    }
}
