/*
 * Wraps one int, so every holder of the instance sees each other's writes.
 */
package app.holder;

/**
 * A mutable int, shared by reference.
 */
public final class IntHolder {
    public int value;
}
