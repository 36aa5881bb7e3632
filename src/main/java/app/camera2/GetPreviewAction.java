/*
 * Reads the controller's previewSize field and passes it to a result callback as a success. An
 * exception from the thread check or the read is passed to the callback as a failure. No
 * conversion is applied and the body never suspends.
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

public final class GetPreviewAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetPreviewAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Creates a copy bound to the given continuation that shares this instance's controller
        // and callback.
        return new GetPreviewAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value. This call is outside the try, so that error goes to the
        // caller and not to the callback.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            ThreadAssert.assertMainThread();
            // The field is handed over as it is, without a null check, so a null previewSize
            // reaches the callback as a successful null result.
            this.$callback.invoke(new Result(cameraController.previewSize));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the scope and continuation arguments, then runs a bound copy's body with Unit.
        return ((GetPreviewAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
