package com.urbanairship.json;

import org.json.JSONObject;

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

    @Override
    public JsonValue toJsonValue() {
        return this;
    }

    public String toString(boolean sortKeys) {
        return value == null ? "null" : JSONObject.quote((String) value);
    }

    @Override
    public String toString() {
        return toString(false);
    }
}
