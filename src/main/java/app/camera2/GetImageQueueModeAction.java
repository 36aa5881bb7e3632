/*
 * Reads the analysis backend's queue mode code, maps it to the bridge ImageQueueMode enum and
 * delivers it through a result callback. Exceptions raised after the resume check, including the
 * one for an unmapped code, are caught and reported as a failed result. The body returns Unit
 * without suspending.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.ResultCallback;
import camera.bridge.ImageQueueMode;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetImageQueueModeAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetImageQueueModeAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Returns a new instance tied to the supplied continuation; invoke runs the body on this
        // copy.
        return new GetImageQueueModeAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value. Because this call is outside the try, that error
        // bypasses the callback.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // An exception from this check is caught below, so the caller sees it only through the
            // callback.
            ThreadAssert.assertMainThread();
            int queueMode = cameraController.backend.getQueueMode();
            ImageQueueMode imageQueueMode;
            // The value 0 maps to KEEP_ONLY_LATEST and 1 maps to BLOCK_PRODUCER. For example, a
            // backend that returns 1 yields BLOCK_PRODUCER.
            if (queueMode != 0) {
                if (queueMode != 1) {
                    // Any other code, negatives included, throws here and reaches the callback as
                    // a failed result.
                    throw new IllegalArgumentException();
                }
                imageQueueMode = ImageQueueMode.BLOCK_PRODUCER;
            } else {
                imageQueueMode = ImageQueueMode.KEEP_ONLY_LATEST;
            }
            this.$callback.invoke(new Result(imageQueueMode));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts the scope and continuation arguments, builds a bound copy and runs its body once
        // with Unit.
        return ((GetImageQueueModeAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
