/*
 * Pairs a position with its own copy of a list; equality, hash and text use only the list.
 */
package spans;

import java.util.ArrayList;

public final class Selection2 {
    public final ArrayList items;
    public final int position;

    public Selection2(int position, ArrayList list) {
        // Copies the list, so later changes to the caller's list do not reach it; a null list
        // throws NullPointerException.
        items = new ArrayList(list);
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Selection2)) {
            return false;
        }
        // position is ignored, so selections at 1 and 4 with equal items are equal.
        return items.equals(((Selection2) obj).items);
    }

    @Override
    public final int hashCode() {
        return items.hashCode();
    }

    @Override
    public final String toString() {
        return "{ " + this.items + " }";
    }
}
