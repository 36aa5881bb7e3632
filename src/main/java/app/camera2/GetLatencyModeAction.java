/*
 * Reads the controller settings' latencyMode code, converts it to the bridge LatencyMode enum and
 * passes it to a result callback. The thread check, the read and the conversion all run inside one
 * try, so any exception they raise becomes a failed result and the coroutine still returns Unit.
 * Nothing here suspends, so the whole body completes in one call.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.ResultCallback;
import camera.bridge.LatencyMode;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetLatencyModeAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetLatencyModeAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a copy that keeps the same controller and callback but is bound to the new
        // continuation.
        return new GetLatencyModeAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine resumed with a failure. This call is outside the try, so the
        // callback is not told.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // If this check throws, the catch reports the failure and the setting is not read.
            ThreadAssert.assertMainThread();
            int captureMode = cameraController.settings.latencyMode;
            LatencyMode latencyMode;
            // 0 is MAXIMIZE_QUALITY, 1 is MINIMIZE_LATENCY and 2 is ZERO_SHUTTER_LAG; any other
            // value is rejected.
            if (captureMode != 0) {
                if (captureMode != 1) {
                    if (captureMode != 2) {
                        // Values outside 0 to 2, negatives included, throw here; the catch reports
                        // that as a failure, so an unknown setting is never reported as a mode.
                        throw new IllegalArgumentException();
                    }
                    latencyMode = LatencyMode.ZERO_SHUTTER_LAG;
                } else {
                    latencyMode = LatencyMode.MINIMIZE_LATENCY;
                }
            } else {
                latencyMode = LatencyMode.MAXIMIZE_QUALITY;
            }
            // Reached only after one of the three known codes matched, so a success result carries
            // a mapped enum constant and never the raw int.
            this.$callback.invoke(new Result(latencyMode));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts both arguments, creates a bound copy and runs its body at once with Unit.
        return ((GetLatencyModeAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
