/*
 * Abstract Runnable with no members of its own; concrete subclasses must implement run.
 */
package app.interop;

public abstract class BaseRunnable implements Runnable {
}
