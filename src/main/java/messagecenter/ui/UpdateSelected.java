/*
 * A message event that carries whether an item is selected. Equality, hash and text depend only on
 * that flag, so events with equal flags are interchangeable.
 */
package messagecenter.ui;

public final class UpdateSelected extends MessageEvent {
    public final boolean isSelected;

    public UpdateSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public final String toString() {
        // For true this builds UpdateSelected(isSelected=true).
        StringBuilder sb = new StringBuilder("UpdateSelected(isSelected=");
        sb.append(isSelected);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(isSelected);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateSelected)) {
            return false;
        }
        return isSelected == ((UpdateSelected) obj).isSelected;
    }
}
