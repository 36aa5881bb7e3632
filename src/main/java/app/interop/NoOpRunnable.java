/*
 * Runnable whose run method does nothing.
 */
package app.interop;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {}
}
