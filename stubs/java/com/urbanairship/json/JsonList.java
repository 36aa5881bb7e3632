/*
 * Holds a copy of the given values, or none for null, gives them out as a read-only list, and
 * writes itself as a JSON array by joining each value's own text.
 */
package com.urbanairship.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for urbanairship-core's JsonList (not served): an immutable JSON array, called members only.
 */
public final class JsonList implements Iterable<JsonValue>, JsonSerializable {
    public static final JsonList EMPTY_LIST = new JsonList(null);

    private final List<JsonValue> list;

    public JsonList(List<JsonValue> list) {
        this.list = list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public JsonValue get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public List<JsonValue> getList() {
        return Collections.unmodifiableList(list);
    }

    @Override
    public Iterator<JsonValue> iterator() {
        return getList().iterator();
    }

    @Override
    public JsonValue toJsonValue() {
        return JsonValue.wrap(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonList && ((JsonList) o).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    public String toString(boolean sortKeys) {
        StringBuilder sb = new StringBuilder("[");
        for (JsonValue v : list) {
            if (sb.length() > 1) sb.append(',');
            sb.append(v.toString(sortKeys));
        }
        return sb.append(']').toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
