/*
 * Applies one CameraConfig to a CameraController and reports the outcome to a ResultCallback
 * rather than through a return value. invoke copies this instance through create and runs
 * invokeSuspend on the copy at once. The body never suspends, so the call finishes synchronously
 * and returns Unit.
 */
package app.camera2;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import camera.bridge.ResultCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import viewfinder.CameraController;

import settings.CameraConfig;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class ApplyConfigCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final CameraConfig config;
    public final ResultCallback callback;

    public ApplyConfigCoroutine(CameraController controller, CameraConfig config, ResultCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CameraConfig config = this.config;
        ResultCallback callback = this.callback;
        return new ApplyConfigCoroutine(controller, config, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // This sits outside the try, so a failed resume value is rethrown to the caller and never
        // reaches the callback.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            CameraConfig config = this.config;
            controller.applyConfig(config);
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
        // create ignores the scope argument, so the scope only has to pass this cast.
        return ((ApplyConfigCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
