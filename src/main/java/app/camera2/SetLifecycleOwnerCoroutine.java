/*
 * Reads the current object from a LifecycleOwnerProvider, stores it as the lifecycleOwner of a
 * CameraViewState and reports completion to a CompletionCallback. invoke runs a fresh copy built
 * by create. invokeSuspend never suspends, so all of this happens before invoke returns Unit.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import androidx.lifecycle.B_2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import holders.LifecycleOwnerProvider;

import viewfinder.CameraViewState;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetLifecycleOwnerCoroutine extends SuspendLambda implements Function2 {
    public final LifecycleOwnerProvider provider;
    public final CameraViewState target;
    public final CompletionCallback callback;

    public SetLifecycleOwnerCoroutine(LifecycleOwnerProvider provider, CameraViewState target, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.provider = provider;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CameraViewState target = this.target;
        CompletionCallback callback = this.callback;
        return new SetLifecycleOwnerCoroutine(provider, target, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the try, and skips the callback.
        ResultKt.throwOnFailure(result);
        try {
            // This is read before the thread check. If the value is not a B_2, the
            // ClassCastException is caught below and reported as a failure. A null value passes
            // the cast and is stored as is.
            B_2 owner = (B_2) provider.source.get();
            CameraViewState target = this.target;
            ThreadAssert.assertMainThread();
            target.lifecycleOwner = owner;
            // This is called on every run, even when the same owner is stored again.
            target.notifyChanged(null);
            LogLevel level = Result.logLevel;
            Unit unit = Unit.INSTANCE;
            callback.invoke(new Result(unit));
        } catch (Exception e) {
            LogLevel level = Result.logLevel;
            Failure failure = ResultKt.createFailure(e);
            callback.invoke(new Result(failure));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SetLifecycleOwnerCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
