package app.camera2;

import app.interop.ThreadAssert;

import app.support.ResultKt;

import camera.bridge.ResultCallback;

import coroutines.SuspendLambda;

import continuation.Continuation;

import intrinsics.CoroutineSingletons;

import scope.CoroutineScope;

import result.Result;

import cameraview.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Reports the controller's previewSize through the callback after the main-thread check.
 */
public final class GetPreviewAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetPreviewAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        this.$controller = cameraController;
        this.$callback = resultCallback;
        super(2, continuation);
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new GetPreviewAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            ThreadAssert.assertMainThread();
            // The stored value is passed on as is, so a null size arrives as a successful result
            // holding null.
            this.$callback.invoke(new Result(cameraController.previewSize));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.toFailure(e)));
        }
        return Unit.INSTANCE;
    }

    /**
     * The first argument is cast to CoroutineScope and the second to Continuation; the body runs
     * at once and always returns Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetPreviewAction) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }
}
