/*
 * Attaches a camera controller to a preview view wrapper and reports completion to a callback, as
 * Unit on success or as a failed result if setController throws an exception. The controller and
 * wrapper are captured at construction and shared with each copy that create makes. The body does
 * its work in one pass and returns Unit without suspending.
 */
package app.camera2;

import kotlin.ResultKt;

import camera.bridge.CompletionCallback;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import cameraview.PreviewViewWrapper;
import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SetControllerAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ PreviewViewWrapper $holder;
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ CompletionCallback $callback;

    public SetControllerAction(PreviewViewWrapper previewViewWrapper, CameraController cameraController, CompletionCallback completionCallback, Continuation continuation) {
        super(2, continuation);
        this.$holder = previewViewWrapper;
        this.$controller = cameraController;
        this.$callback = completionCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Returns a fresh instance on the new continuation that carries the same wrapper,
        // controller and callback.
        return new SetControllerAction(this.$holder, this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value before the try, so the controller is not set and the
        // callback is not called.
        ResultKt.throwOnFailure(obj);
        try {
            // Runs without a prior thread assertion, on whatever thread executes this coroutine;
            // an exception thrown here skips the success call below.
            this.$holder.setController(this.$controller);
            // Reached only if setController returned normally, so a success result means the
            // controller was set.
            this.$callback.invoke(new Result(Unit.INSTANCE));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the scope and continuation arguments, then runs a bound copy's body with Unit.
        return ((SetControllerAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
