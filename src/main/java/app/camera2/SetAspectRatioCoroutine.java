/*
 * Switches a CameraController to a new aspect-ratio PreviewOption and reports completion to a
 * CompletionCallback. invoke runs a fresh copy built by create, and invokeSuspend finishes without
 * suspending. Any Exception in the body is delivered to the callback as a failed Result instead of
 * being thrown.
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

public final class SetAspectRatioCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final PreviewOption ratio;
    public final CompletionCallback callback;

    public SetAspectRatioCoroutine(CameraController controller, PreviewOption ratio, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.ratio = ratio;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        PreviewOption ratio = this.ratio;
        CompletionCallback callback = this.callback;
        return new SetAspectRatioCoroutine(controller, ratio, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the try, and bypasses the callback.
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            PreviewOption ratio = this.ratio;
            ThreadAssert.assertMainThread();
            // The option is compared by reference. When it already matches, the preview is left
            // alone and no change is notified, yet the callback still gets success.
            if (controller.aspectRatio != ratio) {
                // This is assigned before updateAspectRatio runs, so any read of
                // controller.aspectRatio during the update or in notifyChanged sees the new
                // option. The update itself is given controller.preview.ratio, not the argument.
                controller.aspectRatio = ratio;
                ThreadAssert.assertMainThread();
                controller.updateAspectRatio(controller.preview.ratio);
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
        return ((SetAspectRatioCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
