/*
 * Serves the bridge's CameraController calls on CameraX's LifecycleCameraController, which it
 * finds in the registrar's instance manager by the caller's identifier. initialize creates and
 * registers that controller, so every other call needs it to have run first with the same
 * identifier. Plain getters and a few setters act at once on the calling thread. Setters with a
 * callback run on the main dispatcher: either onMain catches the outcome, or an action from
 * app.camera2 receives the callback and reports itself. Analyzer setup records its controller so
 * that clearImageAnalysisAnalyzer can reach it without an identifier.
 */
package app.webview

import android.content.Context
import android.util.Range
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.DynamicRange
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.ZoomState
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recording
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.video.AudioConfig
import androidx.lifecycle.LifecycleOwner
import app.camera2.SetBackpressureStrategyAction
import app.camera2.SetCaptureModesAction
import app.camera2.SetFlashModeAction
import app.camera2.SetImageFormatAction
import app.camera2.SetLatencyModeAction
import app.camera2.SetSessionExecutorAction
import app.camera2.SetZoomRatioAction
import app.codec.CameraOptions
import app.codec.CameraSelectorData
import app.codec.DynamicRangeControlData
import app.codec.ImageAnalysisBackpressureStrategyControlData
import app.codec.ImageAnalyzerData
import app.codec.ImageCaptureControlData
import app.codec.ImageCaptureData
import app.codec.OutputImageFormatControlData
import app.codec.PendingRecordingData
import app.codec.QualitySelectorData
import app.codec.ResolutionSelectorData
import app.codec.VideoCaptureMirrorModeControlData
import camera.bridge.BackpressureStrategy
import camera.bridge.FlashMode
import camera.bridge.LatencyMode
import camera.bridge.PigeonRegistrar
import camera.bridge.StyleConfig
import camera.bridge.UseCase
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The CameraController host API on CameraX's LifecycleCameraController, run on the main thread. */
class CameraControllerHost(override val registrar: PigeonRegistrar) : CameraControllerApi {
    /**
     * The controller that last received an analyzer. Only one is kept, so a second setup replaces
     * the first as the one that gets cleared.
     */
    private var analyzedController: CameraController? = null

    /**
     * as? turns both a missing entry and an object of another type into the same
     * IllegalArgumentException, thrown on the calling thread before any coroutine starts.
     */
    private fun controller(identifier: Long): LifecycleCameraController =
        registrar.instanceManager.getInstance(identifier) as? LifecycleCameraController
            ?: throw IllegalArgumentException("No CameraController with identifier $identifier")

    /**
     * A missing identifier ends in IllegalArgumentException.
     */
    private fun <T> instance(identifier: Long): T =
        registrar.instanceManager.getInstance(identifier) as T
            ?: throw IllegalArgumentException("No instance with identifier $identifier")

    /**
     * The lookup happens first, on the calling thread, so an unknown identifier throws to the
     * caller. Anything the block throws is caught by runCatching and reaches callback as a
     * failure; otherwise callback receives Unit.
     */
    private fun onMain(identifier: Long, callback: (Result<Unit>) -> Unit, block: CameraController.() -> Unit) {
        val controller = controller(identifier)
        CoroutineScope(Dispatchers.Main).launch { callback(runCatching { controller.block() }) }
    }

    /**
     * Unlike onMain, this wraps nothing in runCatching: the action receives the callback and must
     * report through it.
     */
    private fun act(identifier: Long, callback: (Result<Unit>) -> Unit, action: suspend CameraController.((Result<Unit>) -> Unit) -> Unit) {
        val controller = controller(identifier)
        CoroutineScope(Dispatchers.Main).launch { controller.action(callback) }
    }

    /**
     * A null lensFacing gives a selector with no lens requirement; otherwise the Long is narrowed
     * to the Int that requireLensFacing takes.
     */
    private fun selector(data: CameraSelectorData): CameraSelector =
        data.lensFacing?.let { CameraSelector.Builder().requireLensFacing(it.toInt()).build() }
            ?: CameraSelector.Builder().build()

    /**
     * Only the aspect ratio strategy is set, from the two values narrowed to Int; every other
     * option keeps its builder default.
     */
    private fun resolutionSelector(data: ResolutionSelectorData): ResolutionSelector =
        ResolutionSelector.Builder()
            .setAspectRatioStrategy(AspectRatioStrategy(data.aspectRatio.toInt(), data.fallbackRule.toInt()))
            .build()

    /**
     * The selector and use cases are applied before binding. The controller is registered before
     * the camera starts, so calls that arrive before initialization ends can still find it. An
     * unknown cameraLifecycleOwnerId throws before any controller exists.
     */
    override fun initialize(identifier: Long, context: Context, cameraOptions: CameraOptions, cameraLifecycleOwnerId: Long, callback: (Result<Unit>) -> Unit) {
        val owner: LifecycleOwner = instance(cameraLifecycleOwnerId)
        val controller = LifecycleCameraController(context)
        cameraOptions.cameraSelector?.let { controller.cameraSelector = selector(it) }
        cameraOptions.enabledUseCases?.let { controller.setEnabledUseCases(it.toInt()) }
        registrar.instanceManager.addDartCreatedInstance(controller, identifier)
        controller.bindToLifecycle(owner)
        // get() runs only after the future has completed, so it does not block. map drops the
        // value, so callback receives either Unit or the exception.
        controller.initializationFuture.addListener(
            { callback(runCatching { controller.initializationFuture.get() }.map { }) },
            registrar.androidContext.mainExecutor
        )
    }

    /**
     * check throws IllegalStateException, with the selector in its message, when no camera
     * matches; onMain turns that into a failure.
     */
    override fun hasCamera(identifier: Long, cameraSelector: CameraSelectorData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { check(hasCamera(selector(cameraSelector))) { "No camera matches $cameraSelector" } }

    override fun getCameraSelector(identifier: Long): CameraSelector = controller(identifier).cameraSelector

    /**
     * A null lensFacing in the data sets a selector with no lens requirement; it does not keep the
     * old one.
     */
    override fun setCameraSelector(identifier: Long, cameraSelector: CameraSelectorData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { this.cameraSelector = selector(cameraSelector) }

    override fun getCameraInfo(identifier: Long): CameraInfo? = controller(identifier).cameraInfo

    override fun getCameraControl(identifier: Long): CameraControl? = controller(identifier).cameraControl

    /**
     * Runs on the main dispatcher. A LiveData that holds no value yet reports success with null.
     */
    override fun getTorchState(identifier: Long, callback: (Result<Long?>) -> Unit) {
        val controller = controller(identifier)
        CoroutineScope(Dispatchers.Main).launch { callback(runCatching { controller.torchState.value?.toLong() }) }
    }

    /**
     * Acts on the calling thread and reports nothing back.
     */
    override fun enableTorch(identifier: Long, torch: Boolean) {
        controller(identifier).enableTorch(torch)
    }

    override fun getZoomState(identifier: Long): ZoomState? = controller(identifier).zoomState.value

    override fun setZoomRatio(identifier: Long, zoomRatio: Double, callback: (Result<Unit>) -> Unit) =
        act(identifier, callback) { SetZoomRatioAction(zoomRatio, it) }

    /**
     * Success means the call did not throw; the future returned by setLinearZoom is not awaited.
     */
    override fun setLinearZoom(identifier: Long, linearZoom: Double, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { setLinearZoom(linearZoom.toFloat()) }

    override fun isPinchToZoomEnabled(identifier: Long): Boolean = controller(identifier).isPinchToZoomEnabled

    override fun setPinchToZoomEnabled(identifier: Long, enabled: Boolean, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { isPinchToZoomEnabled = enabled }

    override fun isTapToFocusEnabled(identifier: Long): Boolean = controller(identifier).isTapToFocusEnabled

    override fun setTapToFocusEnabled(identifier: Long, enabled: Boolean, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { isTapToFocusEnabled = enabled }

    override fun isImageCaptureEnabled(identifier: Long): Boolean = controller(identifier).isImageCaptureEnabled

    override fun isImageAnalysisEnabled(identifier: Long): Boolean = controller(identifier).isImageAnalysisEnabled

    override fun isVideoCaptureEnabled(identifier: Long): Boolean = controller(identifier).isVideoCaptureEnabled

    /**
     * Bit n of useCases selects the UseCase with ordinal n: 5, binary 101, gives IMAGE_CAPTURE and
     * VIDEO_CAPTURE, and 0 gives an empty list. Bits above 2 are ignored.
     */
    override fun setEnabledUseCases(identifier: Long, useCases: Int, callback: (Result<Unit>) -> Unit) {
        val modes = UseCase.entries.filter { useCases and (1 shl it.ordinal) != 0 }
        act(identifier, callback) { SetCaptureModesAction(modes, it) }
    }

    override fun getPreviewResolutionSelector(identifier: Long): ResolutionSelector? = controller(identifier).previewResolutionSelector

    override fun setPreviewResolutionSelector(identifier: Long, resolutionSelectorData: ResolutionSelectorData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { previewResolutionSelector = resolutionSelector(resolutionSelectorData) }

    override fun getImageCaptureResolutionSelector(identifier: Long): ResolutionSelector? = controller(identifier).imageCaptureResolutionSelector

    override fun setImageCaptureResolutionSelector(identifier: Long, resolutionSelectorData: ResolutionSelectorData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { imageCaptureResolutionSelector = resolutionSelector(resolutionSelectorData) }

    /**
     * !! throws NullPointerException on the calling thread when the controller's value matches no
     * entry; the other ofRaw getters follow the same rule.
     */
    override fun getImageCaptureMode(identifier: Long): ImageCaptureControlData =
        ImageCaptureControlData.ofRaw(controller(identifier).imageCaptureMode)!!

    /**
     * A null mode fails requireNotNull on the calling thread, before any callback. raw then
     * indexes LatencyMode by position: raw 1 picks MINIMIZE_LATENCY, and a raw above 2 throws
     * IndexOutOfBoundsException.
     */
    override fun setImageCaptureMode(identifier: Long, imageCaptureMode: ImageCaptureControlData?, callback: (Result<Unit>) -> Unit) {
        val mode = LatencyMode.entries[requireNotNull(imageCaptureMode).raw]
        act(identifier, callback) { SetLatencyModeAction(mode, it) }
    }

    override fun getImageCaptureFlashMode(identifier: Long): ImageCaptureControlData =
        ImageCaptureControlData.ofRaw(controller(identifier).imageCaptureFlashMode)!!

    /**
     * Same rule with FlashMode: raw 3 picks SCREEN, and a raw of 4 or more throws.
     */
    override fun setImageCaptureFlashMode(identifier: Long, imageCaptureFlashMode: ImageCaptureControlData?, callback: (Result<Unit>) -> Unit) {
        val flash = FlashMode.entries[requireNotNull(imageCaptureFlashMode).raw]
        act(identifier, callback) { SetFlashModeAction(flash, it) }
    }

    /**
     * The callback runs on the main executor. Only the size, format and rotation are reported; use
     * closes the ImageProxy after they are read, so the pixel data is never passed on.
     */
    override fun takePicture(identifier: Long, callback: (Result<ImageCaptureData?>) -> Unit) {
        controller(identifier).takePicture(registrar.androidContext.mainExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                image.use {
                    callback(Result.success(ImageCaptureData(it.width.toLong(), it.height.toLong(), it.format.toLong(), it.imageInfo.rotationDegrees.toLong())))
                }
            }

            override fun onError(exception: ImageCaptureException) = callback(Result.failure(exception))
        })
    }

    override fun getImageAnalysisResolutionSelector(identifier: Long): ResolutionSelector? = controller(identifier).imageAnalysisResolutionSelector

    override fun setImageAnalysisResolutionSelector(identifier: Long, resolutionSelectorData: ResolutionSelectorData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { imageAnalysisResolutionSelector = resolutionSelector(resolutionSelectorData) }

    override fun getImageAnalysisBackpressureStrategy(identifier: Long): ImageAnalysisBackpressureStrategyControlData =
        ImageAnalysisBackpressureStrategyControlData.ofRaw(controller(identifier).imageAnalysisBackpressureStrategy)!!

    /**
     * Matches by constant name, not by position; a name that BackpressureStrategy lacks makes
     * valueOf throw on the calling thread.
     */
    override fun setImageAnalysisBackpressureStrategy(identifier: Long, strategy: ImageAnalysisBackpressureStrategyControlData, callback: (Result<Unit>) -> Unit) {
        val backpressure = BackpressureStrategy.valueOf(strategy.name)
        act(identifier, callback) { SetBackpressureStrategyAction(backpressure, it) }
    }

    override fun getImageAnalysisImageQueueDepth(identifier: Long): Long = controller(identifier).imageAnalysisImageQueueDepth.toLong()

    override fun setImageAnalysisImageQueueDepth(identifier: Long, imageQueueDepth: Int, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { imageAnalysisImageQueueDepth = imageQueueDepth }

    override fun getImageAnalysisOutputImageFormat(identifier: Long): OutputImageFormatControlData =
        OutputImageFormatControlData.ofRaw(controller(identifier).imageAnalysisOutputImageFormat)!!

    /**
     * Only RGBA_8888 selects RGBA8888; every other entry maps to YUV420_888.
     */
    override fun setImageAnalysisOutputImageFormat(identifier: Long, outputImageFormat: OutputImageFormatControlData, callback: (Result<Unit>) -> Unit) {
        val format = if (outputImageFormat == OutputImageFormatControlData.RGBA_8888) StyleConfig.RGBA8888 else StyleConfig.YUV420_888
        act(identifier, callback) { SetImageFormatAction(format, it) }
    }

    /**
     * The analyzer is resolved first, from analyzerIdentifier, and the controller from
     * analyzer.identifier. The controller is recorded on the main dispatcher before the action
     * runs.
     */
    override fun setImageAnalysisAnalyzer(analyzer: ImageAnalyzerData, callback: (Result<Unit>) -> Unit) {
        val imageAnalyzer: ImageAnalysis.Analyzer = instance(analyzer.analyzerIdentifier)
        act(analyzer.identifier, callback) {
            analyzedController = this
            SetSessionExecutorAction(this@CameraControllerHost, imageAnalyzer, it)
        }
    }

    /**
     * Clears the recorded controller and then forgets it. When no controller is recorded, it still
     * reports success.
     */
    override fun clearImageAnalysisAnalyzer(callback: (Result<Unit>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            callback(runCatching { analyzedController?.clearImageAnalysisAnalyzer(); analyzedController = null })
        }
    }

    /**
     * first throws NoSuchElementException when no entry's dynamicRange equals the controller's.
     */
    override fun getVideoCaptureDynamicRange(identifier: Long): DynamicRangeControlData =
        controller(identifier).videoCaptureDynamicRange.let { range: DynamicRange -> DynamicRangeControlData.entries.first { it.dynamicRange == range } }

    override fun setVideoCaptureDynamicRange(identifier: Long, dynamicRange: DynamicRangeControlData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { videoCaptureDynamicRange = dynamicRange.dynamicRange }

    override fun getVideoCaptureMirrorMode(identifier: Long): VideoCaptureMirrorModeControlData =
        VideoCaptureMirrorModeControlData.ofRaw(controller(identifier).videoCaptureMirrorMode)!!

    override fun setVideoCaptureMirrorMode(identifier: Long, mirrorMode: VideoCaptureMirrorModeControlData, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { videoCaptureMirrorMode = mirrorMode.raw }

    override fun getVideoCaptureQualitySelector(identifier: Long): QualitySelector = controller(identifier).videoCaptureQualitySelector

    /**
     * Runs on the calling thread with no callback. Names must match exactly, so "hd" throws
     * IllegalArgumentException.
     */
    override fun setVideoCaptureQualitySelector(identifier: Long, qualitySelectorData: QualitySelectorData) {
        val quality = when (qualitySelectorData.quality) {
            "SD" -> Quality.SD
            "HD" -> Quality.HD
            "FHD" -> Quality.FHD
            "UHD" -> Quality.UHD
            "LOWEST" -> Quality.LOWEST
            "HIGHEST" -> Quality.HIGHEST
            else -> throw IllegalArgumentException("Unknown quality ${qualitySelectorData.quality}")
        }
        controller(identifier).videoCaptureQualitySelector = QualitySelector.from(quality)
    }

    /**
     * Reports only the upper bound. The setter stores Range(n, n), so setting 30 reads back as 30.
     */
    override fun getVideoCaptureTargetFrameRate(identifier: Long): Long = controller(identifier).videoCaptureTargetFrameRate.upper.toLong()

    override fun setVideoCaptureTargetFrameRate(identifier: Long, targetFrameRate: Int, callback: (Result<Unit>) -> Unit) =
        onMain(identifier, callback) { videoCaptureTargetFrameRate = Range(targetFrameRate, targetFrameRate) }

    override fun isRecording(identifier: Long): Boolean = controller(identifier).isRecording

    /**
     * The recording writes to the file at data.path, with or without audio as data.audioEnabled
     * asks, and its events are dropped. It is registered under recordingIdentifier and also
     * returned.
     */
    override fun startRecording(identifier: Long, pendingRecordingData: PendingRecordingData?, recordingIdentifier: Long): Recording {
        val data = requireNotNull(pendingRecordingData)
        val recording = controller(identifier).startRecording(
            FileOutputOptions.Builder(File(data.path)).build(),
            AudioConfig.create(data.audioEnabled),
            registrar.androidContext.mainExecutor
        ) { _: VideoRecordEvent -> }
        registrar.instanceManager.addDartCreatedInstance(recording, recordingIdentifier)
        return recording
    }
}
