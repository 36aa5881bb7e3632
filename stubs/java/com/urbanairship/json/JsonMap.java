/*
 * Holds a copy of the given map in insertion order, or an empty map for null. A missing key gives
 * null from get, JsonValue.NULL from opt, and a JsonException from require.
 */
package com.urbanairship.json;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for urbanairship-core's JsonMap (not served): an immutable JSON object, called members only.
 */
public final class JsonMap implements Iterable<Map.Entry<String, JsonValue>>, JsonSerializable {
    public static final JsonMap EMPTY_MAP = new JsonMap(null);

    private final Map<String, JsonValue> map;

    public JsonMap(Map<String, JsonValue> map) {
        this.map = map == null ? Collections.emptyMap() : new LinkedHashMap<>(map);
    }

    public JsonValue get(String key) {
        return map.get(key);
    }

    public JsonValue opt(String key) {
        JsonValue value = map.get(key);
        return value == null ? JsonValue.NULL : value;
    }

    public JsonValue require(String key) throws JsonException {
        JsonValue value = map.get(key);
        if (value == null) throw new JsonException("Expected value for key: " + key);
        return value;
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public Map<String, JsonValue> getMap() {
        return map;
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Iterator<Map.Entry<String, JsonValue>> iterator() {
        return map.entrySet().iterator();
    }

    @Override
    public JsonValue toJsonValue() {
        return JsonValue.wrap(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonMap && ((JsonMap) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public String toString(boolean sortKeys) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, JsonValue> e : (sortKeys ? new TreeMap<>(map) : map).entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(JsonValue.wrap(e.getKey()).toString(sortKeys)).append(':').append(e.getValue().toString(sortKeys));
        }
        return sb.append('}').toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
