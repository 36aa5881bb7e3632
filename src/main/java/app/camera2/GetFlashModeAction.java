/*
 * Reads the controller settings' flash mode code, converts it to the bridge FlashModeApi enum and
 * passes it to a result callback. Failures from the thread check, from the read or from an unknown
 * code are caught and sent to the callback as a failed result. The coroutine itself completes
 * normally with Unit and never suspends.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.ResultCallback;
import camera.bridge.FlashModeApi;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetFlashModeAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetFlashModeAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetFlashModeAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Sits outside the try, so a failed resume value is rethrown to the caller and the
        // callback is not called.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // Inside the try, so an exception from this check reaches the callback instead of the
            // caller, and the setting is not read.
            ThreadAssert.assertMainThread();
            int flashMode = cameraController.settings.getFlashMode();
            FlashModeApi flashModeApi;
            // Codes map as follows: 0 to AUTO, 1 to ON, 2 to OFF and 3 to SCREEN. For example, a
            // stored 2 yields OFF.
            if (flashMode != 0) {
                if (flashMode != 1) {
                    if (flashMode != 2) {
                        if (flashMode != 3) {
                            // Any code outside 0 to 3, negatives included, lands here, and the
                            // catch below turns it into a failed result.
                            throw new IllegalArgumentException();
                        }
                        flashModeApi = FlashModeApi.SCREEN;
                    } else {
                        flashModeApi = FlashModeApi.OFF;
                    }
                } else {
                    flashModeApi = FlashModeApi.ON;
                }
            } else {
                flashModeApi = FlashModeApi.AUTO;
            }
            this.$callback.invoke(new Result(flashModeApi));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a copy bound to the given continuation and runs its body immediately with Unit.
        return ((GetFlashModeAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
