/*
 * Looks up the controller's active camera handle and passes its getCameraControl value to a result
 * callback. When no camera is active, a successful null result is sent instead of a failure.
 * Exceptions raised after the resume check are caught and reported to the callback, and the body
 * returns Unit without suspending.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.ResultCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;
import device.CameraHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class QueryResultAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public QueryResultAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Returns a new instance on the given continuation that shares the captured controller and
        // callback.
        return new QueryResultAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the try, so it reaches the caller rather than
        // the callback.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // Runs inside the try; if it throws, activeCamera is not read and the callback
            // receives the failure.
            ThreadAssert.assertMainThread();
            // The field is read once into a local so that the null check and the call below use
            // the same handle.
            CameraHandle cameraHandle = cameraController.activeCamera;
            // A null handle gives a successful null result, not a failure, so callers must treat
            // null as meaning that no camera is active.
            this.$callback.invoke(new Result(cameraHandle != null ? cameraHandle.getCameraControl() : null));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the scope and continuation arguments, then runs a bound copy's body with Unit.
        return ((QueryResultAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
