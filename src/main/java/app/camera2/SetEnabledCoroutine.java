/*
 * Sets the enabled flag on a CameraController and reports completion to a CompletionCallback.
 * invoke runs a fresh copy made by create. invokeSuspend never suspends, so the flag is written
 * and the callback called before invoke returns Unit.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import viewfinder.CameraController;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetEnabledCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final boolean enabled;
    public final CompletionCallback callback;

    public SetEnabledCoroutine(CameraController controller, boolean enabled, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CompletionCallback callback = this.callback;
        return new SetEnabledCoroutine(controller, enabled, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, outside the try, and the callback is not called.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            boolean enabled = this.enabled;
            // Any Exception thrown by this check is caught below, so the flag stays unchanged and
            // the callback receives a failure.
            ThreadAssert.assertMainThread();
            // The flag is written unconditionally, with no comparison to the old value and no
            // notifyChanged call, unlike the setters that compare first.
            controller.enabled = enabled;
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
        return ((SetEnabledCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
