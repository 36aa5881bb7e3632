/*
 * Flattens a map of keys to collections into one iterator. It walks the map's entries and, for
 * each entry, the values in that entry's collection. Kind 0 returns an EntryPair for each value,
 * so {a=[1,2], b=[3]} yields (a,1), (a,2), (b,3); kind 1 returns only 1, 2, 3. remove works on the
 * last value returned, drops the map entry once its collection becomes empty, and decrements
 * totalSize on the owning multimap.
 */
package app.interop;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import util.collect.EmptyIterator;
import util.collect.Multimap;

public final class MultiMapIterator implements Iterator {

    // 0 iterates over key/value entries, 1 over values only.
    public final int kind;
    /**
     * Shared with the owning map, so removals through it change that map.
     */
    public final Iterator entryIterator;
    /**
     * Holds the owning multimap; remove casts it back according to kind.
     */
    public final Serializable variant;
    public Object currentKey;
    public Iterator valueIterator;
    /**
     * Kept so remove can tell whether the value it just removed left the collection empty.
     */
    public Collection currentCollection;

    /**
     * Starting with an empty value iterator makes the first next load the first map entry.
     */
    public MultiMapIterator(final KeyedMultimap variant) {
        this.kind = 0;
        this.variant = variant;
        this.entryIterator = variant.map.entrySet().iterator();
        this.currentKey = null;
        this.currentCollection = null;
        this.valueIterator = NoValueIterator.INSTANCE;
    }

    public MultiMapIterator(final Multimap variant) {
        this.kind = 1;
        this.variant = variant;
        this.entryIterator = variant.map.entrySet().iterator();
        this.currentKey = null;
        this.currentCollection = null;
        this.valueIterator = EmptyIterator.INSTANCE;
    }

    @Override
    public final boolean hasNext() {
        // Each collection must be non-empty, because next moves on by exactly one entry when the
        // current values run out.
        return this.entryIterator.hasNext() || this.valueIterator.hasNext();
    }

    @Override
    public final Object next() {
        // Move to the next entry only when the current collection is used up; this throws
        // NoSuchElementException when the map has no entries left.
        if (!this.valueIterator.hasNext()) {
            final Map.Entry entry = (Map.Entry) this.entryIterator.next();
            this.currentKey = entry.getKey();
            final Collection collection = (Collection) entry.getValue();
            this.currentCollection = collection;
            this.valueIterator = collection.iterator();
        }

        switch (this.kind) {
            case 0:
                {
                    Object key = this.currentKey;
                    Object value = this.valueIterator.next();
                    return new EntryPair(key, value);
                }
            default:
                return this.valueIterator.next();
        }
    }

    @Override
    public final void remove() {
        // Only valid after next; it removes the value from the underlying collection itself.
        this.valueIterator.remove();
        final Collection collection = this.currentCollection;
        // Fails with NullPointerException if remove is called before any next.
        Objects.requireNonNull(collection);
        // Removing the now-empty entry means later walks never meet an empty collection.
        if (collection.isEmpty()) {
            this.entryIterator.remove();
        }
        switch (this.kind) {
            case 0:
                {
                    KeyedMultimap multimap = (KeyedMultimap) this.variant;
                    --multimap.totalSize;
                    return;
                }
            default:
                {
                    Multimap multimap = (Multimap) this.variant;
                    --multimap.totalSize;
                    return;
                }
        }
    }
}
