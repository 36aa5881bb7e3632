/*
 * Builds a camera selection from one or two cameras. The list holds the primary camera's id first,
 * then the zoom camera's id, and is tagged with the primary camera's compatibility id.
 */
package app.interop

import app.camera.CameraInfoHolder
import app.camera.CameraSelection

internal fun buildCameraIdSelection(primaryInfo: CameraInfoHolder, zoomInfo: CameraInfoHolder?): CameraSelection {
    val zoomCameraId = zoomInfo?.cameraId?.cameraId
    val vendorLabel = primaryInfo.compatibility.compatibilityId
    val primaryCameraId = primaryInfo.cameraId.cameraId
    val selectedIds = arrayListOf(primaryCameraId)
    // A missing zoom info or zoom id leaves a one-element list.
    if (zoomCameraId != null) {
        selectedIds.add(zoomCameraId)
    }
    return CameraSelection(selectedIds, vendorLabel)
}
