/*
 * Installs an image-analysis analyzer on the controller, running it on the main-thread executor of
 * the Android context held by the binding's registrar, and reports success or the caught exception
 * through the callback.
 */
package app.camera2

import androidx.camera.core.ImageAnalysis
import androidx.camera.view.CameraController
import androidx.core.content.ContextCompat
import app.webview.CameraControllerApi
import camera.bridge.PigeonRegistrar
import camera.bridge.ResultCallback

suspend fun CameraController.SetSessionExecutorAction(
    binding: CameraControllerApi,
    analyzer: ImageAnalysis.Analyzer,
    result: ResultCallback
) {
    try {
        // If the registrar is not a PigeonRegistrar, this cast throws ClassCastException, which is
        // reported as a failure, and no analyzer is set.
        val context = (binding.registrar as PigeonRegistrar).androidContext
        val executor = ContextCompat.getMainExecutor(context)

        // CameraController.setImageAnalysisAnalyzer compares both by identity, so an equal but
        // distinct executor or analyzer still triggers reconfiguration.
        setImageAnalysisAnalyzer(executor, analyzer)
        result(Result.success(Unit))
    } catch (e: Exception) {
        result(Result.failure(e))
    }
}
