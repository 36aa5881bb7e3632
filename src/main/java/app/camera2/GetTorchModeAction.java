/*
 * Reads the controller's torchMode code, converts it to the bridge MirrorModeApi enum and passes
 * it to a completion callback. The thread check, the read and the conversion all sit in one try,
 * so any exception they raise, including the one for an unknown code, becomes a failed result. The
 * coroutine itself returns Unit and never suspends.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.CompletionCallback;
import camera.bridge.MirrorModeApi;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetTorchModeAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ CompletionCallback $callback;

    public GetTorchModeAction(CameraController cameraController, CompletionCallback completionCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = completionCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Creates a copy bound to the supplied continuation that reuses this instance's controller
        // and callback.
        return new GetTorchModeAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine resumed with a failure. This call is outside the try, so the
        // error bypasses the callback.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // If this check throws, torchMode is not read and the failure goes to the callback.
            ThreadAssert.assertMainThread();
            int mirrorMode = cameraController.torchMode;
            MirrorModeApi mirrorModeApi;
            // Code 0 maps to OFF, 1 maps to ON and 2 maps to ON_FRONT_ONLY. For example, a stored
            // 1 yields ON.
            if (mirrorMode != 0) {
                if (mirrorMode != 1) {
                    if (mirrorMode != 2) {
                        // Codes outside 0 to 2, negatives included, throw here and are delivered
                        // as a failed result.
                        throw new IllegalArgumentException();
                    }
                    mirrorModeApi = MirrorModeApi.ON_FRONT_ONLY;
                } else {
                    mirrorModeApi = MirrorModeApi.ON;
                }
            } else {
                mirrorModeApi = MirrorModeApi.OFF;
            }
            this.$callback.invoke(new Result(mirrorModeApi));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts both arguments, builds a bound copy and runs its body at once with Unit.
        return ((GetTorchModeAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
