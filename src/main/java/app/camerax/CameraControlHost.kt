/*
 * Carries out camera control calls from the Dart side. Each method looks up the CameraControl
 * under the identifier, starts the CameraX operation and hands its ListenableFuture to whenDone,
 * which replies through the callback on the main executor once the future completes. An unknown
 * identifier throws at once, before any reply; a failed operation reaches the callback as a failed
 * Result.
 */
package app.camerax

import androidx.camera.core.CameraControl
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import app.codec.PointData
import camera.bridge.PigeonRegistrar
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.TimeUnit

/** The CameraControl host API on CameraX's CameraControl; each reply waits for the camera's answer. */
class CameraControlHost(override val registrar: PigeonRegistrar) : LifecycleOwnerProvider {
    /**
     * as? also yields null for an instance of another type, so a missing identifier and a wrongly
     * typed one both end in the IllegalArgumentException.
     */
    private fun control(identifier: Long): CameraControl =
        registrar.instanceManager.getInstance(identifier) as? CameraControl
            ?: throw IllegalArgumentException("No CameraControl with identifier $identifier")

    /**
     * The listener runs only after the future is done, so future.get() does not block; runCatching
     * turns the ExecutionException of a failed future, or an exception thrown by map, into a
     * failed Result.
     */
    private fun <T, R> whenDone(future: ListenableFuture<T>, callback: (Result<R>) -> Unit, map: (T) -> R) =
        future.addListener({ callback(runCatching { map(future.get()) }) }, registrar.androidContext.mainExecutor)

    override fun enableTorch(identifier: Long, torch: Boolean, callback: (Result<Unit>) -> Unit) =
        whenDone(control(identifier).enableTorch(torch), callback) { }

    /**
     * The Double is narrowed to the Float that CameraX takes.
     */
    override fun setZoomRatio(identifier: Long, zoomRatio: Double, callback: (Result<Unit>) -> Unit) =
        whenDone(control(identifier).setZoomRatio(zoomRatio.toFloat()), callback) { }

    override fun setLinearZoom(identifier: Long, linearZoom: Double, callback: (Result<Unit>) -> Unit) =
        whenDone(control(identifier).setLinearZoom(linearZoom.toFloat()), callback) { }

    override fun startFocusAndMetering(identifier: Long, meteringPoint: PointData, autoCancelDurationMs: Long?, disableAutoCancel: Boolean, actionIdentifier: Long?, callback: (Result<Long?>) -> Unit) {
        // A 1 by 1 factory makes x and y fractions of the surface, so x 0.5 and y 0.5 is the
        // centre; when size is null, the point gets the factory's default size.
        val factory = SurfaceOrientedMeteringPointFactory(1f, 1f)
        val point = meteringPoint.size?.let { factory.createPoint(meteringPoint.x.toFloat(), meteringPoint.y.toFloat(), it.toFloat()) }
            ?: factory.createPoint(meteringPoint.x.toFloat(), meteringPoint.y.toFloat())
        val builder = FocusMeteringAction.Builder(point)
        // Both options go on the builder as given, so a duration is still set even when
        // auto-cancel is disabled.
        if (disableAutoCancel) builder.disableAutoCancel()
        autoCancelDurationMs?.let { builder.setAutoCancelDuration(it, TimeUnit.MILLISECONDS) }
        val action = builder.build()
        // When an identifier is given, the action is registered under it so the Dart side can
        // refer to this same object.
        actionIdentifier?.let { registrar.instanceManager.addDartCreatedInstance(action, it) }
        // the reply is the identifier of the camera's FocusMeteringResult
        whenDone(control(identifier).startFocusAndMetering(action), callback) { registrar.instanceManager.identifierOf(it) }
    }

    override fun cancelFocusAndMetering(identifier: Long, callback: (Result<Unit>) -> Unit) =
        whenDone(control(identifier).cancelFocusAndMetering(), callback) { }

    override fun setExposureCompensationIndex(identifier: Long, index: Long, callback: (Result<Unit>) -> Unit) =
        whenDone(control(identifier).setExposureCompensationIndex(index.toInt()), callback) { }
}
