/*
 * Gives static access to Android APIs from newer platform releases, converting encoder profiles
 * and camera dynamic-range values into the app's own types and passing other calls through
 * unchanged. None of these methods checks the SDK level, so callers must do that before calling.
 * The back-callback pair takes untyped arguments, and unregister must receive the same callback
 * object that register got.
 */
package app.platform2

import android.app.Activity
import android.hardware.camera2.CameraCharacteristics
import android.media.EncoderProfiles
import android.media.MediaActionSound
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import app.camera.CameraSettings
import app.characteristics.CharacteristicsSource
import app.core.data.DynamicRangeProfiles
import app.media.CodecProfiles
import app.media.MessageAdapter
import app.media.PanelHolder

/**
 * Abstract with only a companion, so it is never instantiated and its members are called
 * statically.
 */
abstract class PlatformCompat {
    companion object {
        @JvmStatic
        fun toCodecProfiles(profiles: EncoderProfiles): CodecProfiles {
            // Audio and video profiles are converted one for one in platform order; video entries
            // also carry bit depth, chroma subsampling and HDR format.
            return CodecProfiles.create(profiles.getDefaultDurationSeconds(), profiles.getRecommendedFileFormat(), profiles.getAudioProfiles().map { profile ->
                MessageAdapter(profile.codec, profile.bitrate, profile.sampleRate, profile.channels, profile.profile, profile.mediaType)
            }, profiles.getVideoProfiles().map { profile ->
                PanelHolder(profile.codec, profile.mediaType, profile.bitrate, profile.frameRate, profile.width, profile.height, profile.profile, profile.getBitDepth(), profile.getChromaSubsampling(), profile.getHdrFormat())
            })
        }

        /**
         * Fetch the back invoked dispatcher
         */
        @JvmStatic
        fun getBackDispatcher(activity: Activity): OnBackInvokedDispatcher {
            return activity.onBackInvokedDispatcher
        }

        @JvmStatic
        fun <T> getParcelableCompat(bundle: Bundle, key: String?, clazz: Class<T>): T? {
            // Typed lookup: returns null when the key is missing or its value is not of the
            // requested class.
            return bundle.getParcelable<T>(key, clazz)
        }

        @JvmStatic
        fun getParcelableArrayListCompat(bundle: Bundle, key: String?): ArrayList<Bundle?>? {
            return bundle.getParcelableArrayList<Bundle?>(key, Bundle::class.java)
        }

        @JvmStatic
        fun getDynamicRangeProfile(characteristics: CharacteristicsSource): CameraSettings? {
            // Null when the camera does not report a recommended ten-bit profile or when the
            // reported value has no entry in profilesByValue.
            val profile = characteristics.get(CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE) as Long?
            var dynamicRangeProfile: CameraSettings? = null
            if (profile != null) {
                dynamicRangeProfile = DynamicRangeProfiles.profilesByValue[profile] as CameraSettings?
            }
            return dynamicRangeProfile
        }

        @JvmStatic
        fun getNodeUniqueId(info: AccessibilityNodeInfo): String? {
            return info.uniqueId
        }

        @JvmStatic
        fun isNodeTextSelectable(info: AccessibilityNodeInfo): Boolean {
            return info.isTextSelectable
        }

        @JvmStatic
        fun shutterSoundRequired(): Boolean {
            return MediaActionSound.mustPlayShutterSound()
        }

        @JvmStatic
        fun registerBackCallback(dispatcher: Any, callback: Any) {
            (dispatcher as OnBackInvokedDispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback as OnBackInvokedCallback)
        }

        @JvmStatic
        fun unregisterBackCallback(dispatcher: Any, callback: Any) {
            (dispatcher as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(callback as OnBackInvokedCallback)
        }
    }
}
