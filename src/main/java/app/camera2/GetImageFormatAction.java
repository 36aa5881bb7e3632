/*
 * Reads the analysis backend's image format code, translates it to the bridge StyleConfig enum and
 * hands the result to a callback. The work runs in a single pass without suspending. Any exception
 * thrown inside the try, including one for an unknown code, becomes a failed result for the
 * callback.
 */
package app.camera2;

import app.interop.ThreadAssert;

import kotlin.ResultKt;

import camera.bridge.ResultCallback;
import camera.bridge.StyleConfig;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Result;

import androidx.camera.view.CameraController;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class GetImageFormatAction extends SuspendLambda implements Function2 {
    public final /* synthetic */ CameraController $controller;
    public final /* synthetic */ ResultCallback $callback;

    public GetImageFormatAction(CameraController cameraController, ResultCallback resultCallback, Continuation continuation) {
        super(2, continuation);
        this.$controller = cameraController;
        this.$callback = resultCallback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Binds a new instance to the given continuation while reusing the captured controller and
        // callback.
        return new GetImageFormatAction(this.$controller, this.$callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before the try, so it goes to the caller and not
        // to the callback.
        ResultKt.throwOnFailure(obj);
        try {
            CameraController cameraController = this.$controller;
            // Runs before the backend read; if it throws, the catch reports the failure and the
            // format is never read.
            ThreadAssert.assertMainThread();
            int imageFormat = cameraController.backend.getImageFormat();
            StyleConfig styleConfig;
            // Only two codes are accepted: 1 gives YUV420_888 and 2 gives RGBA8888. The value 0,
            // negative values and anything above 2 throw and are reported as failures.
            if (imageFormat != 1) {
                if (imageFormat != 2) {
                    throw new IllegalArgumentException();
                }
                styleConfig = StyleConfig.RGBA8888;
            } else {
                styleConfig = StyleConfig.YUV420_888;
            }
            // The enum reaches the callback wrapped as a successful Result.
            this.$callback.invoke(new Result(styleConfig));
        } catch (Exception e) {
            this.$callback.invoke(new Result(ResultKt.createFailure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetImageFormatAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
