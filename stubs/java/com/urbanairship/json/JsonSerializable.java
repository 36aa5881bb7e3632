package com.urbanairship.json;

/**
 * Stand-in for urbanairship-core's JsonSerializable (not served).
 */
public interface JsonSerializable {
    JsonValue toJsonValue();
}
