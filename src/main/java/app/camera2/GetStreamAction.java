/*
 * Reads the controller's previewFormat field and passes it unchanged to a result callback.
 * Exceptions thrown by the thread check or the read are sent to the callback as a failed result
 * instead of escaping. The body finishes in one pass, returning Unit without suspending.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetStreamAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetStreamAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Makes a fresh instance on the supplied continuation that reuses the captured controller
        // and callback.
        return new GetStreamAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the try, and so never reaches the
        // callback.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // Placed inside the try, so an exception from this check is reported through the
            // callback.
            ThreadAssert.assertMainThread();
            // No null check is made, so a null previewFormat is delivered as a successful null
            // result.
            this.$callback.invoke(new Result(cameraController.previewFormat));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is cast to CoroutineScope and the second to Continuation before the
        // body runs with Unit.
        return ((GetStreamAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
