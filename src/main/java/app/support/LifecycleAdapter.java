/*
 * Implements LifecycleListener's onStart and onStop as no-ops, so subclasses can override either
 * one.
 */
package app.support;

import app.core.LifecycleListener;

public abstract class LifecycleAdapter implements LifecycleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
