/*
 * Restarts a CameraController's preview at a new frame rate when it differs from the current one,
 * then reports completion to a CompletionCallback. invoke runs a fresh copy built by create.
 * invokeSuspend completes without suspending and sends either success or the caught Exception as a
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

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result.Failure;
import outcome.LogLevel;
import kotlin.Result;

public final class SetFrameRateCoroutine extends SuspendLambda implements Function2 {
    public final CameraController controller;
    public final long frameRate;
    public final CompletionCallback callback;

    public SetFrameRateCoroutine(CameraController controller, long frameRate, CompletionCallback callback, Continuation completion) {
        super(2, completion);
        this.controller = controller;
        this.frameRate = frameRate;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        CompletionCallback callback = this.callback;
        return new SetFrameRateCoroutine(controller, frameRate, callback, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CompletionCallback callback = this.callback;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        try {
            CameraController controller = this.controller;
            // The narrowing cast keeps the low 32 bits. 30L stays 30, while 4294967326L also
            // becomes 30 because 4294967296 is 2^32.
            int rate = (int) frameRate;
            ThreadAssert.assertMainThread();
            // When the int rate already equals the state's rate, nothing restarts and no change is
            // notified, though the callback still gets success.
            if (controller.state.getFrameRate() != rate) {
                // The restart reuses the current lens and flags from controller.state and changes
                // only the rate.
                controller.restartPreview(controller.state.getLens(), rate, controller.state.getFlags());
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
        return ((SetFrameRateCoroutine) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
