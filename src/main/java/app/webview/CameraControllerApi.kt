/*
 * Declares the calls the other side of the camera bridge makes on a CameraController. Each call
 * names its target by the identifier under which the registrar's instance manager holds it. Most
 * state changes take a callback and report Unit or a failure later, while reads return at once;
 * enableTorch, setVideoCaptureQualitySelector and startRecording change state yet return directly.
 * initialize must run first for an identifier, because it creates the object the other calls look
 * up.
 */
package app.webview

import android.content.Context
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.ZoomState
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recording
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
import camera.bridge.PigeonRegistrar

/**
 * The CameraController host API: each method acts on the controller registered under
 * `identifier` in the registrar's instance manager.
 */
interface CameraControllerApi {
    /**
     * Shared with the other camera host APIs; every identifier taken here is resolved through its
     * instance manager.
     */
    val registrar: PigeonRegistrar

    /**
     * identifier names the controller being created, and cameraLifecycleOwnerId must already name
     * a registered LifecycleOwner. callback fires once the camera is ready or has failed.
     */
    fun initialize(identifier: Long, context: Context, cameraOptions: CameraOptions, cameraLifecycleOwnerId: Long, callback: (Result<Unit>) -> Unit)
    fun hasCamera(identifier: Long, cameraSelector: CameraSelectorData, callback: (Result<Unit>) -> Unit)
    fun getCameraSelector(identifier: Long): CameraSelector
    fun setCameraSelector(identifier: Long, cameraSelector: CameraSelectorData, callback: (Result<Unit>) -> Unit)
    fun getCameraInfo(identifier: Long): CameraInfo?
    fun getCameraControl(identifier: Long): CameraControl?
    fun getTorchState(identifier: Long, callback: (Result<Long?>) -> Unit)
    fun enableTorch(identifier: Long, torch: Boolean)
    fun getZoomState(identifier: Long): ZoomState?
    fun setZoomRatio(identifier: Long, zoomRatio: Double, callback: (Result<Unit>) -> Unit)
    fun setLinearZoom(identifier: Long, linearZoom: Double, callback: (Result<Unit>) -> Unit)
    fun isPinchToZoomEnabled(identifier: Long): Boolean
    fun setPinchToZoomEnabled(identifier: Long, enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun isTapToFocusEnabled(identifier: Long): Boolean
    fun setTapToFocusEnabled(identifier: Long, enabled: Boolean, callback: (Result<Unit>) -> Unit)
    fun isImageCaptureEnabled(identifier: Long): Boolean
    fun isImageAnalysisEnabled(identifier: Long): Boolean
    fun isVideoCaptureEnabled(identifier: Long): Boolean
    /**
     * useCases is a bit mask with one bit per UseCase ordinal: 3 means image capture plus image
     * analysis.
     */
    fun setEnabledUseCases(identifier: Long, useCases: Int, callback: (Result<Unit>) -> Unit)
    fun getPreviewResolutionSelector(identifier: Long): ResolutionSelector?
    fun setPreviewResolutionSelector(identifier: Long, resolutionSelectorData: ResolutionSelectorData, callback: (Result<Unit>) -> Unit)
    fun getImageCaptureResolutionSelector(identifier: Long): ResolutionSelector?
    fun setImageCaptureResolutionSelector(identifier: Long, resolutionSelectorData: ResolutionSelectorData, callback: (Result<Unit>) -> Unit)
    fun getImageCaptureMode(identifier: Long): ImageCaptureControlData
    /**
     * The mode is nullable in the signature, but a null is refused with an exception instead of
     * being reported through callback; the same holds for the flash mode.
     */
    fun setImageCaptureMode(identifier: Long, imageCaptureMode: ImageCaptureControlData?, callback: (Result<Unit>) -> Unit)
    fun getImageCaptureFlashMode(identifier: Long): ImageCaptureControlData
    fun setImageCaptureFlashMode(identifier: Long, imageCaptureFlashMode: ImageCaptureControlData?, callback: (Result<Unit>) -> Unit)
    fun takePicture(identifier: Long, callback: (Result<ImageCaptureData?>) -> Unit)
    fun getImageAnalysisResolutionSelector(identifier: Long): ResolutionSelector?
    fun setImageAnalysisResolutionSelector(identifier: Long, resolutionSelectorData: ResolutionSelectorData, callback: (Result<Unit>) -> Unit)
    fun getImageAnalysisBackpressureStrategy(identifier: Long): ImageAnalysisBackpressureStrategyControlData
    fun setImageAnalysisBackpressureStrategy(identifier: Long, strategy: ImageAnalysisBackpressureStrategyControlData, callback: (Result<Unit>) -> Unit)
    /**
     * Read as Long but written as Int, like the target frame rate.
     */
    fun getImageAnalysisImageQueueDepth(identifier: Long): Long
    fun setImageAnalysisImageQueueDepth(identifier: Long, imageQueueDepth: Int, callback: (Result<Unit>) -> Unit)
    fun getImageAnalysisOutputImageFormat(identifier: Long): OutputImageFormatControlData
    fun setImageAnalysisOutputImageFormat(identifier: Long, outputImageFormat: OutputImageFormatControlData, callback: (Result<Unit>) -> Unit)
    /**
     * Both the controller's and the analyzer's identifiers travel inside the analyzer data, so
     * neither analyzer call has an identifier parameter.
     */
    fun setImageAnalysisAnalyzer(analyzer: ImageAnalyzerData, callback: (Result<Unit>) -> Unit)
    /**
     * Clears whichever controller last received an analyzer.
     */
    fun clearImageAnalysisAnalyzer(callback: (Result<Unit>) -> Unit)
    fun getVideoCaptureDynamicRange(identifier: Long): DynamicRangeControlData
    fun setVideoCaptureDynamicRange(identifier: Long, dynamicRange: DynamicRangeControlData, callback: (Result<Unit>) -> Unit)
    fun getVideoCaptureMirrorMode(identifier: Long): VideoCaptureMirrorModeControlData
    fun setVideoCaptureMirrorMode(identifier: Long, mirrorMode: VideoCaptureMirrorModeControlData, callback: (Result<Unit>) -> Unit)
    fun getVideoCaptureQualitySelector(identifier: Long): QualitySelector
    /**
     * Has no callback, so an unknown quality fails the call itself.
     */
    fun setVideoCaptureQualitySelector(identifier: Long, qualitySelectorData: QualitySelectorData)
    fun getVideoCaptureTargetFrameRate(identifier: Long): Long
    fun setVideoCaptureTargetFrameRate(identifier: Long, targetFrameRate: Int, callback: (Result<Unit>) -> Unit)
    fun isRecording(identifier: Long): Boolean
    /**
     * The new Recording is registered under recordingIdentifier. pendingRecordingData must not be
     * null despite its type.
     */
    fun startRecording(identifier: Long, pendingRecordingData: PendingRecordingData?, recordingIdentifier: Long): Recording
}
