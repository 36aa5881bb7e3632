/*
 * Shuts down a camera controller's analysis setup by clearing its session and analyzer, stopping
 * the backend and then notifying the controller that the analyzer changed to null. The result
 * callback receives Unit when every step returns normally, or a failed result for the first
 * exception thrown. Steps run in a fixed order inside one try, and the body returns Unit without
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
import cameracore.FrameAnalyzer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShutdownAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public ShutdownAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Creates a copy bound to the given continuation that reuses the captured controller and
        // callback.
        return new ShutdownAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value. Because this is outside the try, no shutdown step runs
        // and the callback is skipped.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // If this check throws, nothing is cleared and the failure goes to the callback.
            ThreadAssert.assertMainThread();
            // Keep the previous analyzer so the controller can react to its removal.
            FrameAnalyzer analyzer = cameraController.analyzer;
            cameraController.cameraSession = null;
            cameraController.analyzer = null;
            // Both fields are already null when the backend stops. If stop throws, they stay null
            // but the change notification below is never sent.
            cameraController.backend.stop();
            // Runs last, after the analyzer field is null and the backend has stopped, and
            // receives the old analyzer, which may itself be null.
            cameraController.onAnalyzerChanged(analyzer, null);
            this.$callback.invoke(new Result(Unit.INSTANCE));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShutdownAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
