/*
 * A growable buffer whose live elements are contents[0, size). add and the array form of addAll
 * first call ensureCapacity, which makes a new array when space runs out or when sharedArray is
 * set. The List form of addAll either bulk-copies from a PigeonError or appends each element
 * through the subclass's addElement.
 */
package util.collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public abstract class ValueList {
    public Object[] contents;
    public int size;
    // Set when the backing array may be shared and must be copied before the next write.
    public boolean sharedArray;

    /**
     * initialCapacity is checked with ChatView.checkNonnegative before the array is allocated.
     */
    public ValueList(int n) {
        ChatView.checkNonnegative(n, "initialCapacity");
        this.contents = new Object[n];
        this.size = 0;
    }

    /**
     * Takes the old capacity and the needed minimum, and returns the new capacity.
     */
    public static int expandedCapacity(int n, int n2) {
        int n3;
        // A negative minimum means that size plus the added count overflowed int.
        if (n2 < 0) {
            throw new IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements");
        }
        // When the array is already big enough its capacity is returned unchanged, and
        // ensureCapacity then copies only if the array is shared.
        if (n2 <= n) {
            return n;
        }
        // Growth is about 1.5 times plus one: from capacity 10 with 11 needed, the result is 10 +
        // 5 + 1 = 16.
        int n4 = n + (n >> 1) + 1;
        if (n4 < n2) {
            // If that is still too small, the needed count is rounded up to a power of two: from
            // capacity 10 with 40 needed, highestOneBit(39) is 32, shifted to 64.
            n4 = Integer.highestOneBit(n2 - 1) << 1;
        }
        // A shift or sum that overflowed to a negative number is capped at Integer.MAX_VALUE.
        if (n4 < 0) {
            n3 = Integer.MAX_VALUE;
            return n3;
        }
        n3 = n4;
        return n3;
    }

    public abstract ValueList addElement(Object element);

    public final void add(Object object) {
        // getClass throws a NullPointerException on a null element before the buffer is changed.
        object.getClass();
        this.ensureCapacity(1);
        Object[] objectArray = this.contents;
        int n = this.size;
        // size is read and then incremented, so the element lands at the old end index.
        this.size = n + 1;
        objectArray[n] = object;
    }

    public final void addAll(Object ... objectArray) {
        int n = objectArray.length;
        ChatView.checkElementsNotNull(n, objectArray);
        this.ensureCapacity(n);
        // This copy is safe only because ensureCapacity above made room for n more elements past
        // size.
        System.arraycopy(objectArray, 0, this.contents, this.size, n);
        this.size += n;
    }

    public final void addAll(List list) {
        if (list instanceof Collection) {
            Collection collection = (Collection)list;
            this.ensureCapacity(collection.size());
            // For a PigeonError the elements are copied in one bulk step, and its return value
            // becomes the new size.
            if (collection instanceof PigeonError) {
                PigeonError pigeonError = (PigeonError)collection;
                Object[] objectArray = this.contents;
                int n = this.size;
                int n2 = pigeonError.copyIntoArray(n, objectArray);
                this.size = n2;
                return;
            }
        }
        // Every other list is appended one element at a time through the subclass's addElement.
        for (Object object : list) {
            this.addElement(object);
        }
    }

    public final void ensureCapacity(int n) {
        Object[] objectArray = this.contents;
        int n2 = objectArray.length;
        int n3 = ValueList.expandedCapacity(n2, this.size + n);
        int n4 = objectArray.length;
        // The array is copied when it needs to grow or when it is shared, even if its capacity
        // stays the same.
        if (n3 > n4 || this.sharedArray) {
            this.contents = Arrays.copyOf(this.contents, n3);
            // After the copy this buffer owns its array, so later writes need no further copy
            // until the flag is set again.
            this.sharedArray = false;
        }
    }
}
