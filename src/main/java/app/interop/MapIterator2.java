/*
 * Iterator with three modes chosen by the constructor. Mode 0 walks a MapContainer's map entries
 * and returns each key paired with a sorted list wrapper over its values. Mode 1 walks entries and
 * returns only their keys. Mode 2 walks one SortedValueList's values and fails fast if that list's
 * backing collection is replaced. In every mode, remove keeps the shared multimap totalSize equal
 * to the number of stored values.
 */
package app.interop;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;

public class MapIterator2 implements Iterator {
    /**
     * 0 means map entries, 1 means keys, 2 means a single key's values.
     */
    public final int kind;
    public final Iterator delegate;
    public final Object owner;
    /**
     * Holds the last returned value collection in mode 0, the last map entry in mode 1, or the
     * captured values collection in mode 2; in modes 0 and 1, null means remove is not allowed.
     */
    public Object current;

    public MapIterator2(StyleSpan styleSpan, Iterator delegate) {
        this.kind = 1;
        this.delegate = delegate;
        this.owner = styleSpan;
    }

    /**
     * After calling refresh on the owning list, throws ConcurrentModificationException if its
     * values collection is no longer the instance captured at construction.
     */
    public void checkModCount() {
        SortedValueList sortedValueList = (SortedValueList) this.owner;
        sortedValueList.refresh();
        if (sortedValueList.values != ((Collection) this.current)) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.delegate.hasNext();
            case 1:
                return this.delegate.hasNext();
            default:
                // Mode 2 runs this check before every hasNext and next, so a replaced backing
                // collection is detected at once.
                checkModCount();
                return this.delegate.hasNext();
        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                Map.Entry entry = (Map.Entry) this.delegate.next();
                this.current = (Collection) entry.getValue();
                Object key = entry.getKey();
                Collection<Object> collection = (Collection) entry.getValue();
                MultimapState multimap = ((MapContainer) this.owner).multimap;
                List list = (List) collection;
                // Lists implementing RandomAccess get the SortedRandomAccessList wrapper, others
                // the plain SortedValueList, each bound to the multimap and key.
                SortedValueList values = list instanceof RandomAccess ? new SortedRandomAccessList(multimap, key, list, null) : new SortedValueList(multimap, key, list, null);
                return new MapEntry(key, values);
            case 1:
                Map.Entry keyEntry = (Map.Entry) this.delegate.next();
                // The whole entry is kept so remove can still reach its value collection after
                // only the key was returned.
                this.current = keyEntry;
                return keyEntry.getKey();
            default:
                checkModCount();
                return this.delegate.next();
        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0:
                // The entry is removed from the map first; totalSize is then reduced by the
                // collection's size before clearing it, since clearing first would make size read
                // 0.
                Checks.checkState("no calls to next() since the last call to remove()", this.current != null);
                this.delegate.remove();
                ((MapContainer) this.owner).multimap.totalSize -= ((Collection) this.current).size();
                ((Collection) this.current).clear();
                this.current = null;
                return;
            case 1:
                Checks.checkState("no calls to next() since the last call to remove()", this.current != null);
                // Size is taken before clear, so removing a key with 4 values lowers totalSize by
                // 4.
                Collection collection = (Collection) ((Map.Entry) this.current).getValue();
                this.delegate.remove();
                ((StyleSpan) this.owner).multimap.totalSize -= collection.size();
                collection.clear();
                this.current = null;
                return;
            default:
                // Removing one value lowers totalSize by exactly one, then removeIfEmpty is called
                // on the owning list.
                this.delegate.remove();
                SortedValueList sortedValueList = (SortedValueList) this.owner;
                ((MultimapState) sortedValueList.multimap).totalSize--;
                sortedValueList.removeIfEmpty();
                return;
        }
    }

    public MapIterator2(SortedValueList sortedValueList, ListIterator delegate) {
        this.kind = 2;
        this.owner = sortedValueList;
        // The captured collection is the reference checkModCount compares against on every later
        // call.
        this.current = sortedValueList.values;
        this.delegate = delegate;
    }

    public MapIterator2(MapContainer mapContainer) {
        this.kind = 0;
        this.owner = mapContainer;
        // Iterates the owner's live entry set, so removals through this iterator change that map.
        this.delegate = mapContainer.map.entrySet().iterator();
    }

    public MapIterator2(SortedValueList sortedValueList) {
        this.kind = 2;
        this.owner = sortedValueList;
        Collection collection = sortedValueList.values;
        this.current = collection;
        // Uses a list iterator when the values are a List, otherwise a plain iterator.
        this.delegate = collection instanceof List ? ((List) collection).listIterator() : collection.iterator();
    }
}
