/*
 * Joins a_2 and k, and tags close() as the handler for the lifecycle ON_DESTROY event.
 */
package vision.face;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import k7.k;

import lb.a_2;

public interface CloseableResource extends a_2, k {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
