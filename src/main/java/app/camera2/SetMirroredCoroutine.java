/*
 * Sets the mirrored flag on a CameraController and reports the outcome to a ResultCallback. invoke
 * runs a fresh copy built by create. invokeSuspend completes without suspending and returns Unit.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.ResultCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import viewfinder.CameraController;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetMirroredCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final boolean mirrored;
    public final ResultCallback callback;

    public SetMirroredCoroutine(CameraController controller, boolean mirrored, ResultCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.mirrored = mirrored;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ResultCallback callback = this.callback;
        return new SetMirroredCoroutine(controller, mirrored, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This is outside the try, so a failed resume value is rethrown to the caller and the
        // callback is not called.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            boolean mirrored = this.mirrored;
            // An Exception thrown by this check is caught below, which leaves mirrored unchanged
            // and sends a failed Result.
            ThreadAssert.assertMainThread();
            // This is a plain assignment with no equality test and no notifyChanged, so nothing
            // else is informed of the change from here.
            controller.mirrored = mirrored;
            LogLevel level = Result.logLevel;
            Unit unit = Unit.INSTANCE;
            callback.invoke(new Result(unit));
        } catch (Exception e) {
            LogLevel level = Result.logLevel;
            Failure failure = ResultKt.createFailure(e);
            // createFailure wraps the caught Exception so the callback receives it as a failed
            // Result rather than having it thrown.
            callback.invoke(new Result(failure));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SetMirroredCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
