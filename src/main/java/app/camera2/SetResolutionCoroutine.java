/*
 * Changes a CameraController's resolution option and restarts its preview when the option differs,
 * then reports completion to a CompletionCallback. invoke runs a fresh copy built by create.
 * invokeSuspend finishes without suspending and sends either success or the caught Exception as a
 * failed Result.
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

import options.PreviewOption;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetResolutionCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final PreviewOption resolution;
    public final CompletionCallback callback;

    public SetResolutionCoroutine(CameraController controller, PreviewOption resolution, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.resolution = resolution;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CompletionCallback callback = this.callback;
        return new SetResolutionCoroutine(controller, resolution, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the try, so the callback is skipped in that
        // case.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            PreviewOption resolution = this.resolution;
            ThreadAssert.assertMainThread();
            // This is a reference comparison. Passing the option already set skips the restart and
            // the notification, but the callback still gets success.
            if (controller.resolution != resolution) {
                // This is assigned first because restartPreview receives no resolution argument.
                // Any read of controller.resolution during the restart sees the new option.
                controller.resolution = resolution;
                // Lens, frame rate and flags are taken unchanged from controller.state, so only
                // the resolution differs across the restart.
                controller.restartPreview(controller.state.getLens(), controller.state.getFrameRate(), controller.state.getFlags());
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
        return ((SetResolutionCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
