package app.dispatch3;

import adapters.FutureAdapters;

import app.interop.DirectExecutors;

import completion.Completer;

import controllers.ItemController;

import executors.TaskExecutor;

import futures.ObservableFuture;

import retry.RetryTask;

import validation.Conditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Static utility methods for {@link ObservableFuture} instances.
 */

public abstract class Futures {

  /**
   * The listener runs on the executor once the future is done, and MultiTaskRunnable kind 0 calls
   * getDone, so the result is never blocked on.
   */
  public static void addCallback(
      ObservableFuture future, Listener callback, Executor executor) {
    Objects.requireNonNull(callback);

    future.addListener(new MultiTaskRunnable(0, future, callback), executor);
  }

  /**
   * Creates a {@link ListFuture} over a copy of the given futures.
   */
  public static ListFuture allAsList(List spans) {
    // The list is copied, so later changes to spans do not affect the future. true is the flag
    // that successfulAsList passes as false.
    return new ListFuture(new ArrayList<>(spans), true, DirectExecutors.direct());
  }

  /**
   * Returns the result of the given future, which must already be done.
   */
  public static Object getDone(ObservableFuture future) throws ExecutionException {
    // Fails with an IllegalStateException-style check if the future is not done, rather than
    // blocking.
    boolean _isCompleted = future.isDone();
    Conditions.checkState("Future was expected to be done, " + future, _isCompleted);
    return getUninterruptibly(future);
  }

  /**
   * Returns the result of the given future, waiting as necessary and restoring
   * the interrupt flag if the wait was interrupted.
   */
  public static Object getUninterruptibly(Future future)
      throws ExecutionException {
    // Keeps retrying get() through interrupts and re-asserts the flag once, in the finally block,
    // so it can block until completion.
    boolean interrupted = false;
    try {
      while (true) {
        try {
          return future.get();
        } catch (InterruptedException e) {
          interrupted = true;
        }
      }
    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Creates an {@code ImmediateFuture} containing the given value.
   */
  public static ImmediateFuture immediateFuture(Object copiedHeadList) {
    // A null value shares the single NULL_VALUE instance.
    return (copiedHeadList == null) ? ImmediateFuture.NULL_VALUE :
        new ImmediateFuture(copiedHeadList, 0);
  }

  /**
   * Returns the given future if it has already completed, otherwise a wrapper around it.
   */
  public static ObservableFuture wrapIfNotDone(ObservableFuture delegate) {
    delegate.getClass(); // check for nullness
    // A done future is returned as is, with no wrapper.
    return delegate.isDone()
        ? delegate
        : FutureAdapters.wrap(new MessageAdapter(delegate, 0));
  }

  public static void addFutureCallback(
      ObservableFuture future,
      Completer callback) {
    // Cancelling the callback is propagated to the future.
    addCallbackAndCancel(true, future, callback, DirectExecutors.direct());
  }

  public static void addCallbackAndCancel(
      boolean propagateCancel,
      ObservableFuture future,
      Completer callback,
      TaskExecutor executor) {
    future.getClass();
    callback.getClass();
    executor.getClass();
    // Adapts the completer as a Listener using ItemController kind 1; cancellation is linked only
    // when propagateCancel is true.
    addCallback(future, new ItemController(1, callback), executor);
    if (propagateCancel) {
      callback.addCancellationListener(new RetryTask(future, 15),
          DirectExecutors.direct());
    }
  }

  /**
   * Creates a {@link ListFuture} over a copy of the given futures.
   */
  public static ListFuture successfulAsList(
      ArrayList spans) {
    return new ListFuture(new ArrayList<>(spans), false, DirectExecutors.direct());
  }

  /**
   * Creates a {@code TransformFuture} that applies {@code function} to the input future
   * and registers it as a listener of the input on the given executor.
   */
  public static TransformFuture transform(final ObservableFuture input,
      final RegistrationEntry function, Executor executor) {
    TransformFuture output = new TransformFuture(function, input);
    // The output is itself the listener, so it runs the function when the input completes.
    input.addListener(output, executor);
    return output;
  }
}
