/*
 * Index-based iterator over three map-like types that share modCount, size and isEmpty; the
 * constructor used selects the type and records it in kind. Subclasses supply keyAt and elementAt,
 * and next returns keyAt for kinds 0 and 1 and elementAt for kind 2. Every next and remove
 * compares the map's modCount with a count captured at construction and throws
 * ConcurrentModificationException on a mismatch. remove keeps the two counts in step by advancing
 * its own copy before it deletes through the map.
 */
package app.interop;

import java.util.AbstractMap;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import K7.HashMapBase;
import U8.LinkedHashSetBase;

public abstract class MapIterator implements Iterator {

        /**
         * 0 for ImageClickListener, 1 for HashMapBase, 2 for LinkedHashSetBase; it picks the cast
         * and the accessor used in next and remove.
         */
        public final int kind;

        public final AbstractMap map;
        /**
         * Slot that next() returns, or negative once iteration is exhausted; hasNext tests only
         * its sign.
         */
        public int nextIndex;

        /**
         * -1 means {@code remove()} is not valid at the moment.
         */
        public int lastIndex;
        /**
         * Snapshot of map.modCount; any change the iterator did not make itself shows up as a
         * mismatch.
         */
        public int expectedModCount;

        public MapIterator(ImageClickListener map) {
            this.kind = 0;
            this.map = map;
            expectedModCount = map.modCount;
            // An empty map starts at -1, so hasNext is false before the first next().
            nextIndex = map.isEmpty() ? -1 : 0;
            lastIndex = -1;
        }

        public MapIterator(HashMapBase map) {
            this.kind = 1;
            this.map = map;
            expectedModCount = map.modCount;
            nextIndex = map.isEmpty() ? -1 : 0;
            lastIndex = -1;
        }

        public MapIterator(LinkedHashSetBase map) {
            this.kind = 2;
            this.map = map;
            expectedModCount = map.modCount;
            nextIndex = map.isEmpty() ? -1 : 0;
            lastIndex = -1;
        }

        @Override
        public final boolean hasNext() {
            // All three kinds apply the same test.
            switch (kind) {
                case 0:
                    return nextIndex >= 0;
                case 1:
                    return nextIndex >= 0;
                default:
                    return nextIndex >= 0;
            }
        }

        public abstract Object elementAt(int index);

        public abstract Object keyAt(int index);

        @Override
        public final Object next() {
            switch (kind) {
                case 0:
                {
                    ImageClickListener map = (ImageClickListener) this.map;
                    // The modification check runs before the exhaustion check, so a changed map
                    // reports ConcurrentModificationException even when no elements remain.
                    if (map.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    // lastIndex records the returned slot for remove; for size 3 the calls return
                    // slots 0, 1 and 2 while nextIndex goes to 1, then 2, then -1.
                    Object result = keyAt(lastIndex = nextIndex);
                    int index = nextIndex + 1;
                    nextIndex = (index >= map.size) ? -1 : index;
                    return result;
                }
                case 1: {
                    HashMapBase map = (HashMapBase) this.map;
                    if (map.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    Object result = keyAt(lastIndex = nextIndex);
                    int index = nextIndex + 1;
                    nextIndex = (index >= map.size) ? -1 : index;
                    return result;
                }
                default: {
                    LinkedHashSetBase map = (LinkedHashSetBase) this.map;
                    if (map.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    // Kind 2 yields elements rather than keys.
                    Object result = elementAt(lastIndex = nextIndex);
                    int index = nextIndex + 1;
                    nextIndex = (index >= map.size) ? -1 : index;
                    return result;
                }
            }
        }

        @Override
        public final void remove() {
            switch (kind) {
                case 0: {
                    ImageClickListener map = (ImageClickListener) this.map;
                    if (map.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    Preconditions.checkState("no calls to next() since the last call to remove()", lastIndex >= 0);
                    // Advanced by 32 before removing, so the next check passes only if the map's
                    // own removal moves modCount by exactly 32.
                    expectedModCount += 32;
                    int index = lastIndex;
                    // Deletes by the key stored at the last returned slot, not by position.
                    map.remove(map.keys()[index]);
                    // Steps back one so the next call reads the slot the removed entry held; after
                    // the last element, nextIndex goes from -1 to -2 and hasNext stays false.
                    nextIndex--;
                    // Resetting to -1 makes a second remove() without a next() in between fail the
                    // state check.
                    lastIndex = -1;
                    return;
                }
                case 1: {
                    HashMapBase map = (HashMapBase) this.map;
                    if (map.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    int index = lastIndex;
                    boolean canRemove = false;
                    // The same lastIndex >= 0 rule as the other kinds, written as an explicit
                    // IllegalStateException.
                    if (index >= 0) {
                        canRemove = true;
                    }
                    if (!canRemove) {
                        throw new IllegalStateException("no calls to next() since the last call to remove()");
                    }
                    expectedModCount += 32;
                    map.remove(map.keys[index]);
                    nextIndex--;
                    lastIndex = -1;
                    return;
                }
                default: {
                    LinkedHashSetBase map = (LinkedHashSetBase) this.map;
                    if (map.modCount != expectedModCount) {
                        throw new ConcurrentModificationException();
                    }
                    J7.Preconditions.checkState("no calls to next() since the last call to remove()", lastIndex >= 0);
                    expectedModCount += 32;
                    int index = lastIndex;
                    // Removes by the element value found in the elements array at lastIndex.
                    map.remove(map.elements()[index]);
                    nextIndex--;
                    lastIndex = -1;
                    return;
                }
            }
        }
    }
