/*
 * Adapts an already-completed ImmediateFuture to the ScheduledFuture interface: it reports zero
 * remaining delay in every unit and passes both constructor arguments straight to the parent.
 */
package app.dispatch3;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ImmediateScheduledFuture extends ImmediateFuture implements ScheduledFuture {
  public ImmediateScheduledFuture(Object thrown, int isWaiter) {
    super(thrown, isWaiter);
  }

  @Override
  public final long getDelay(TimeUnit ignoredUnit) {
    return 0;
  }

  @Override
  final public int compareTo(Object other) {
    return -1;
  }
}
