/*
 * Reads the controller's previewMode field and reports it through a completion callback, as a
 * success or, if an exception is thrown, as a failure. The thread check runs before the read, and
 * both sit inside the try. The body returns Unit in one pass without suspending.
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

public final class GetSurfaceAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ CompletionCallback $callback;

    public GetSurfaceAction(CameraController cameraController, CompletionCallback completionCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = completionCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Returns a copy bound to the new continuation that keeps the same controller and
        // callback.
        return new GetSurfaceAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resume value is a failure. Because this is outside the try, the
        // callback is skipped in that case.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // If this throws, previewMode is not read and the catch sends the exception to the
            // callback.
            ThreadAssert.assertMainThread();
            // The field is passed on as it is; a null previewMode becomes a successful null
            // result.
            this.$callback.invoke(new Result(cameraController.previewMode));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts its two arguments, creates a bound copy and runs its body immediately with Unit.
        return ((GetSurfaceAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
