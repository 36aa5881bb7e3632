/*
 * Presents the owner container's map entries as a set whose operations delegate to the owner and
 * its shared multimap state. Removing an entry drops the key from the multimap's map, clears that
 * key's value collection and subtracts its size from the shared totalSize, so the running value
 * count stays in step. Iteration goes through MapIterator2 over the owner's map entries. Bulk
 * removeAll and retainAll try generic helpers first and, on UnsupportedOperationException, fall
 * back to element-by-element work.
 */
package app.interop;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class EntrySetView extends AbstractEntrySet {
    public final MapContainer owner;

    public EntrySetView(MapContainer mapContainer) {
        super(0);
        this.owner = mapContainer;
    }

    @Override
    public void clear() {
        this.owner.clear();
    }

    @Override
    public boolean contains(Object obj) {
        Collection collection;
        MapContainer mapContainer = this.owner;
        collection = mapContainer.map.entrySet();
        // A null or incompatible element is reported as absent instead of letting the backing
        // collection's exception escape.
        try {
            return collection.contains(obj);
        } catch (ClassCastException | NullPointerException ignored) {
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        return this.owner.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return new MapIterator2(this.owner);
    }

    @Override
    public boolean remove(Object obj) {
        // Entries not in the view return false before the multimap is touched.
        if (!contains(obj)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Objects.requireNonNull(entry);
        Object key = entry.getKey();
        MultimapState valueList = this.owner.multimap;
        ValueMap map = valueList.map;
        Object removed = null;
        // If the map throws ClassCastException or NullPointerException, removed stays null and the
        // cleanup below is skipped.
        try {
            removed = map.remove(key);
        } catch (ClassCastException | NullPointerException ignored) {
        }
        Collection values = (Collection) removed;
        if (values != null) {
            // Size is read before clear so totalSize drops by the number of values the key held; a
            // key with 3 values lowers it by 3.
            int size = values.size();
            values.clear();
            valueList.totalSize -= size;
        }
        return true;
    }

    @Override
    public boolean removeAll(Collection collection) {
        try {
            // Calling getClass forces a NullPointerException for a null argument before any
            // delegation.
            collection.getClass();
            return Sets.removeAll(this, (Collection) collection);
        } catch (UnsupportedOperationException ignored) {
            // The fallback removes each element individually and returns true if at least one
            // removal succeeded.
            Iterator it = collection.iterator();
            boolean z = false;
            while (it.hasNext()) {
                z |= remove(it.next());
            }
            return z;
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        try {
            collection.getClass();
            return super.retainAll((Collection) collection);
        } catch (UnsupportedOperationException ignored) {
            // Picks a HashSet capacity for the expected keys: sizes below 3 get one extra slot,
            // larger sizes are divided by the 0.75 load factor and rounded up, and 1073741824 or
            // more is capped at Integer.MAX_VALUE; for 10 elements that is ceil(13.33) = 14.
            int size = collection.size();
            if (size < 3) {
                if (size < 0) {
                    throw new IllegalArgumentException(com.google.crypto.tink.shaded.protobuf.W_2.h(size, "expectedSize cannot be negative but was: "));
                }
                size++;
            } else {
                size = size < 1073741824 ? (int) Math.ceil(size / 0.75d) : Integer.MAX_VALUE;
            }
            HashSet hashSet = new HashSet(size);
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // Only entries actually present in this view contribute their keys; other objects
                // are ignored.
                if (contains(next) && (next instanceof Map.Entry)) {
                    hashSet.add(((Map.Entry) next).getKey());
                }
            }
            // Retention is delegated to the multimap's key set using the collected keys.
            return ((AbstractEntrySet) this.owner.multimap.keySet()).retainAll(hashSet);
        }
    }

    @Override
    public int size() {
        // The size counts keys in the owner's map, not individual values.
        return this.owner.map.size();
    }
}
