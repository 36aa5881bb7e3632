/*
 * Reads the analysis backend's timestamp and delivers it to a completion callback as a boxed Long.
 * Exceptions thrown by the thread check or the backend call are reported to the callback as a
 * failed result. The body completes in one pass, returning Unit without suspending.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetTimestampAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ CompletionCallback $callback;

    public GetTimestampAction(CameraController cameraController, CompletionCallback completionCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = completionCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Produces a fresh instance tied to the given continuation that shares the captured
        // controller and callback.
        return new GetTimestampAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value; this happens outside the try, so the callback is not
        // called for it.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // An exception from this check is caught below and the backend is not queried.
            ThreadAssert.assertMainThread();
            // The primitive long from the backend is boxed into a Long so that it can be stored in
            // the generic Result.
            this.$callback.invoke(new Result(new Long(cameraController.backend.getTimestamp())));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope and continuation arguments are cast, and a bound copy runs its body with Unit.
        return ((GetTimestampAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
