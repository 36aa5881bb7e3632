package app.camera2

import camera.bridge.ResultCallback
import com.google.android.gms.internal.mlkit_vision_face_bundled.a6_2
import q0.c_2

suspend fun app.camera2.SetZoomRatioAction(
    ratio: Double,
    result: ResultCallback
) {
    try {
        // Wait for the zoom change to complete
        a6_2.a(p(ratio.toFloat()))
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
