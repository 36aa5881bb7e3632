/*
 * Looks up the controller's active camera handle and hands its getCameraInfo value to a result
 * callback. When there is no active handle, the callback receives a successful null. Exceptions
 * thrown inside the try become a failed result, and the coroutine returns Unit without ever
 * suspending.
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

public final class QueryStateAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public QueryStateAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh copy bound to the new continuation that keeps the same controller and
        // callback.
        return new QueryStateAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value. Because this is outside the try, the callback is not
        // called in that case.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // An exception from this check is caught below, before activeCamera is touched.
            ThreadAssert.assertMainThread();
            // Reading the field once keeps the null test and the getCameraInfo call on the same
            // handle.
            CameraHandle cameraHandle = cameraController.activeCamera;
            // No active camera is reported as success with null, so a null result does not mean
            // that an error occurred.
            this.$callback.invoke(new Result(cameraHandle != null ? cameraHandle.getCameraInfo() : null));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The two arguments are cast, and a bound copy runs its body immediately with Unit.
        return ((QueryStateAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
