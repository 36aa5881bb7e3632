/*
 * A message event that carries whether an item is highlighted. Equality, hash and text depend only
 * on that flag, so two events holding the same value count as the same event.
 */
package messagecenter.ui;

public final class UpdateHighlighted extends MessageEvent {
    public final boolean isHighlighted;

    public UpdateHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

    @Override
    public final String toString() {
        // For true this builds UpdateHighlighted(isHighlighted=true).
        StringBuilder sb = new StringBuilder("UpdateHighlighted(isHighlighted=");
        sb.append(isHighlighted);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(isHighlighted);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateHighlighted)) {
            return false;
        }
        return isHighlighted == ((UpdateHighlighted) obj).isHighlighted;
    }
}
