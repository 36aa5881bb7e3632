/*
 * Describes a video stabilization mode as a registration-scope feature whose filter reports the
 * fixed VIDEO_STABILIZATION type.
 */
package feature

import camera.RegistrationScope

class VideoStabilizationFeature(mode: VideoStabilizationMode) : RegistrationScope() {
    val mode: VideoStabilizationMode = mode

    override fun filter(): FeatureType {
        return this.type
    }

    override fun toString(): String {
        // Prints the enum name, for example VideoStabilizationFeature(mode=OFF).
        return "VideoStabilizationFeature(mode=" + this.mode.name + ")"
    }

    companion object {
        /**
         * The constructor accepts any mode; this value is only offered as a default.
         */
        val DEFAULT_MODE = VideoStabilizationMode.OFF
    }

    val type = FeatureType.VIDEO_STABILIZATION
}
