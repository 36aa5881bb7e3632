/*
 * Contract of the camera control host: every method replies only through its callback, as a Result
 * that holds either success or the failure, and implementers reach registered instances through
 * registrar. The Long? reply of startFocusAndMetering may be null.
 */
package app.camerax

import app.codec.PointData
import camera.bridge.PigeonRegistrar

/** The CameraControl host API: each method acts on the CameraControl registered under `identifier`. */
interface LifecycleOwnerProvider {
    val registrar: PigeonRegistrar

    fun enableTorch(identifier: Long, torch: Boolean, callback: (Result<Unit>) -> Unit)
    fun setZoomRatio(identifier: Long, zoomRatio: Double, callback: (Result<Unit>) -> Unit)
    fun setLinearZoom(identifier: Long, linearZoom: Double, callback: (Result<Unit>) -> Unit)
    fun startFocusAndMetering(identifier: Long, meteringPoint: PointData, autoCancelDurationMs: Long?, disableAutoCancel: Boolean, actionIdentifier: Long?, callback: (Result<Long?>) -> Unit)
    fun cancelFocusAndMetering(identifier: Long, callback: (Result<Unit>) -> Unit)
    fun setExposureCompensationIndex(identifier: Long, index: Long, callback: (Result<Unit>) -> Unit)
}
