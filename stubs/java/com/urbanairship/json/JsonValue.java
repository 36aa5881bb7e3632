package com.urbanairship.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for urbanairship-core's JsonValue (not served): a wrapped JSON value, called members only.
 */
public final class JsonValue implements JsonSerializable {
    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    public static JsonValue wrap(String value) {
        return value == null ? NULL : new JsonValue(value);
    }

    public static JsonValue wrap(int value) {
        return new JsonValue(value);
    }

    public static JsonValue wrap(long value) {
        return new JsonValue(value);
    }

    public static JsonValue wrap(double value) {
        return new JsonValue(value);
    }

    public static JsonValue wrap(boolean value) {
        return new JsonValue(value);
    }

    /** Wraps strings, numbers, booleans, maps, collections, arrays and serializables; anything else is refused. */
    public static JsonValue wrap(Object value) {
        if (value == null || value == JSONObject.NULL) return NULL;
        if (value instanceof JsonValue) return (JsonValue) value;
        if (value instanceof JsonMap || value instanceof JsonList || value instanceof String
                || value instanceof Boolean) return new JsonValue(value);
        if (value instanceof JsonSerializable) return ((JsonSerializable) value).toJsonValue();
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // Both refusals in this method throw unchecked IllegalArgumentException, where the
            // library's wrap throws the checked JsonException.
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new IllegalArgumentException("Invalid number " + value);
            return new JsonValue(value);
        }
        if (value instanceof Character) return new JsonValue(value.toString());
        if (value instanceof Map) {
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) map.put(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (value instanceof Collection) {
            List<JsonValue> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) list.add(wrap(o));
            return new JsonValue(new JsonList(list));
        }
        // Only Object arrays are wrapped; a primitive array such as int[] reaches the refusal
        // below, where the library wraps any array.
        if (value instanceof Object[]) return wrap(java.util.Arrays.asList((Object[]) value));
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            Map<String, JsonValue> map = new LinkedHashMap<>();
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, wrap(o.opt(k)));
            }
            return new JsonValue(new JsonMap(map));
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            List<JsonValue> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) list.add(wrap(a.opt(i)));
            return new JsonValue(new JsonList(list));
        }
        throw new IllegalArgumentException("Illegal object: " + value);
    }

    public static JsonValue parseString(String json) throws JsonException {
        if (json == null || json.isEmpty()) return NULL;
        try {
            return wrap(new JSONTokener(json).nextValue());
        } catch (Exception e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    public Object getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isString() {
        return value instanceof String;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isJsonMap() {
        return value instanceof JsonMap;
    }

    public boolean isJsonList() {
        return value instanceof JsonList;
    }

    public String getString() {
        return isString() ? (String) value : null;
    }

    public String getString(String defaultValue) {
        return isString() ? (String) value : defaultValue;
    }

    public String optString() {
        return getString("");
    }

    public String requireString() throws JsonException {
        if (!isString()) throw new JsonException("Expected string: " + this);
        return (String) value;
    }

    public Integer getInteger() {
        return isNumber() ? ((Number) value).intValue() : null;
    }

    public int getInt(int defaultValue) {
        return isNumber() ? ((Number) value).intValue() : defaultValue;
    }

    public long getLong(long defaultValue) {
        return isNumber() ? ((Number) value).longValue() : defaultValue;
    }

    public double getDouble(double defaultValue) {
        return isNumber() ? ((Number) value).doubleValue() : defaultValue;
    }

    public float getFloat(float defaultValue) {
        return isNumber() ? ((Number) value).floatValue() : defaultValue;
    }

    public boolean getBoolean(boolean defaultValue) {
        return isBoolean() ? (Boolean) value : defaultValue;
    }

    public JsonMap getMap() {
        return isJsonMap() ? (JsonMap) value : null;
    }

    public JsonMap optMap() {
        return isJsonMap() ? (JsonMap) value : JsonMap.EMPTY_MAP;
    }

    public JsonMap requireMap() throws JsonException {
        if (!isJsonMap()) throw new JsonException("Expected map: " + this);
        return (JsonMap) value;
    }

    public JsonList getList() {
        return isJsonList() ? (JsonList) value : null;
    }

    public JsonList optList() {
        return isJsonList() ? (JsonList) value : JsonList.EMPTY_LIST;
    }

    public JsonList requireList() throws JsonException {
        if (!isJsonList()) throw new JsonException("Expected list: " + this);
        return (JsonList) value;
    }

    @Override
    public JsonValue toJsonValue() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JsonValue)) return false;
        Object other = ((JsonValue) o).value;
        if (value instanceof Number && other instanceof Number) {
            return ((Number) value).doubleValue() == ((Number) other).doubleValue();
        }
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 17 : value instanceof Number ? Double.hashCode(((Number) value).doubleValue()) : value.hashCode();
    }

    public String toString(boolean sortKeys) {
        if (value == null) return "null";
        if (value instanceof String) return JSONObject.quote((String) value);
        if (value instanceof JsonMap) return ((JsonMap) value).toString(sortKeys);
        if (value instanceof JsonList) return ((JsonList) value).toString(sortKeys);
        return value.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
