/*
 * Detaches a camera view state from its session by clearing its request scheduler and camera
 * handle, then resets the preview renderer if a preview holder is present. Completion is reported
 * to a callback as Unit on success, or as a failed result for any exception thrown in the try. The
 * body runs in one pass without suspending.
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

import cameraview.CameraViewState;
import cameraview.PreviewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReleaseSessionAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraViewState $session;
    public final /* synthetic */ CompletionCallback $callback;

    public ReleaseSessionAction(CameraViewState cameraViewState, CompletionCallback completionCallback, Continuation continuation) {
        super(2, continuation);
        this.$session = cameraViewState;
        this.$callback = completionCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Creates a copy bound to the given continuation that keeps the captured state and
        // callback.
        return new ReleaseSessionAction(this.$session, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resume value is a failure; this is outside the try, so nothing is
        // cleared and the callback is skipped.
        ResultKt.throwOnFailure(obj);
        try {
            CameraViewState cameraViewState = this.$session;
            // If this check throws, no field is changed and the callback gets the failure.
            ThreadAssert.assertMainThread();
            // Both references are cleared before the renderer reset, so if the reset throws, the
            // state is already detached even though the callback reports a failure.
            cameraViewState.requestScheduler = null;
            cameraViewState.cameraHandle = null;
            PreviewHolder previewHolder = cameraViewState.previewHolder;
            // With no preview holder, the reset is skipped and the release still counts as a
            // success.
            if (previewHolder != null) previewHolder.view.renderer.reset();
            this.$callback.invoke(new Result(Unit.INSTANCE));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts both arguments and runs a bound copy's body once with Unit.
        return ((ReleaseSessionAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
