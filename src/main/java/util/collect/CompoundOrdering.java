/*
 * A comparator that chains two EntryDao comparators in constructor order. The first nonzero result
 * decides, and zero means both comparators found the arguments equal.
 */
package util.collect;

import app.core.StringHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public final class CompoundOrdering extends OrderingBase implements Serializable {
    public final Comparator[] tainted;

    public CompoundOrdering(EntryDao comparators, EntryDao c) {
        super(0);
        this.tainted = new Comparator[] { comparators, c };
    }

    @Override
    public int compare(Object object, Object b) {
        int n2 = 0;
        // Example: if the first comparator returns 0 and the second returns -1, the result is -1;
        // if the first returns 3, the second is never called.
        while (n2 < this.tainted.length) {
            int n5;
            int n3 = this.tainted[n2].compare(object, b);
            if (n3 != 0) {
                n5 = n3;
                return n5;
            }
            ++n2;
        }
        int n4 = 0;
        return n4;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CompoundOrdering) {
            CompoundOrdering compoundOrdering = (CompoundOrdering)object;
            // Comparators are compared element by element in order, so the same pair in reversed
            // order is not equal.
            return Arrays.equals(this.tainted, compoundOrdering.tainted);
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(this.tainted);
    }

    public String toString() {
        String string = Arrays.toString(this.tainted);
        // The array text, such as "[a, b]", is wrapped as "Ordering.compound(" plus that text plus
        // ")".
        return StringHelper.appendTwo(new StringBuilder("Ordering.compound("), string, ")");
    }
}
