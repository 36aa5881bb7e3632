/*
 * Wraps one LinkedHashMap in a final field; the map itself stays mutable.
 */
package data.events;

import java.util.LinkedHashMap;

public final class OrderedMapHolder {
    public final LinkedHashMap map;

    public OrderedMapHolder(LinkedHashMap map) {
        this.map = map;
    }
}
