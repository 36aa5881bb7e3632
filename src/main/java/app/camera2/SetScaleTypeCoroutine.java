/*
 * Applies a scale-type PreviewOption to a CameraController and reports the outcome to a
 * ResultCallback. invoke runs a fresh copy built by create. invokeSuspend completes without
 * suspending, and any Exception in the body reaches the callback as a failed Result.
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

import options.PreviewOption;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetScaleTypeCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final PreviewOption scaleType;
    public final ResultCallback callback;

    public SetScaleTypeCoroutine(CameraController controller, PreviewOption scaleType, ResultCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.scaleType = scaleType;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        PreviewOption scaleType = this.scaleType;
        ResultCallback callback = this.callback;
        return new SetScaleTypeCoroutine(controller, scaleType, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, outside the try, so the callback never hears of
        // it.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            PreviewOption scaleType = this.scaleType;
            ThreadAssert.assertMainThread();
            // The option is compared by reference. An equal option skips updateScaleType and
            // notifyChanged while still reporting success.
            if (controller.scaleType != scaleType) {
                // This is set before updateScaleType, which takes no argument, so any read of
                // controller.scaleType inside it sees the new option.
                controller.scaleType = scaleType;
                controller.updateScaleType();
                // This is called only after updateScaleType returns. An Exception from the update
                // skips the notification and sends a failure instead.
                controller.notifyChanged(null);
            }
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
        return ((SetScaleTypeCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
