/*
 * Widens any Number (Integer, Long, BigDecimal and so on) to a double; null fails the instanceof
 * test too, so it also throws.
 */
package com.dorbevex.android.internal.utils;

public class ConvertType {
    /** A JSON number as a double; any other value is refused. */
    public static double toDouble(Object value) throws IllegalAccessException {
        if (value instanceof Number) return ((Number) value).doubleValue();
        throw new IllegalAccessException("Not a number: " + value);
    }
}
