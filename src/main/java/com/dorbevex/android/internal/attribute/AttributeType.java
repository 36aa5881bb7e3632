/*
 * Five value kinds an attribute can hold, with no data or behaviour of their own.
 */
package com.dorbevex.android.internal.attribute;

/**
 * Value type of an attribute, stored by name.
 */
public enum AttributeType {
    STRING, INTEGER, LONG, DOUBLE, BOOLEAN
}
