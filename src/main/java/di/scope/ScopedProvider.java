/*
 * Creates one value lazily from a wrapped factory and caches it. It uses double-checked locking on
 * volatile fields, so concurrent callers share the first stored value.
 */
package di.scope;

import javax.inject.Provider;

public final class ScopedProvider
implements Provider {
    public volatile Provider factory;
    public volatile Object instance = UNINITIALIZED;
    /**
     * The sentinel for "not yet created" is a private object, so a factory that returns null still
     * counts as created.
     */
    public static final Object UNINITIALIZED = new Object();

    public ScopedProvider() {
    }

    public final Object get() {
        Object object = this.instance;
        Object object2 = UNINITIALIZED;
        if (object == object2) {
            synchronized (this) {
                object = this.instance;
                if (object == object2) {
                    // The factory field must be set before the first get, or this line throws a
                    // NullPointerException.
                    object = this.factory.get();
                    Object object3 = this.instance;
                    // A recursive get from inside the factory on the same thread re-enters this
                    // lock and may already have stored a value; a different second value is
                    // reported as a circular dependency.
                    if (object3 != object2 && object3 != object) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + object3 + " & " + object + ". This is likely due to a circular dependency.");
                    }
                    this.instance = object;
                    // The factory is released after the first success because later calls return
                    // the cached instance.
                    this.factory = null;
                }
            }
        }
        return object;
    }
}
