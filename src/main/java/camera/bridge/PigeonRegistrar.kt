/*
 * Holds what the camera host APIs share and supplies their message codec. Values the default codec
 * knows, and objects from app.codec, are written by that codec. Any other object is written as a
 * marker byte followed by its identifier in the instance manager, and reading the marker looks the
 * identifier up again. CameraX objects therefore cross the bridge only as identifiers.
 */
package camera.bridge

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import app.codec.InstanceManager
import app.messaging.DefaultCodec
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * What the camera host APIs share: the messenger, the application context, the instance manager
 * and the codec that passes any other object as its instance identifier.
 */
class PigeonRegistrar(val binaryMessenger: BinaryMessenger, val androidContext: Context) {
    val instanceManager = InstanceManager()

    /** The activity's lifecycle, which cameras are bound to; the plug-in sets it when attached to one. */
    var lifecycleOwner: LifecycleOwner? = null

    private val messageCodec = object : DefaultCodec(4) {
        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
            if (type != INSTANCE_REFERENCE) return super.readValueOfType(type, buffer)
            // The value after the marker must be a Long; any other type throws ClassCastException.
            val identifier = readValue(buffer) as Long
            val instance = instanceManager.getInstance(identifier)
            // an unknown identifier is read as null; the handler's cast then fails into its error reply
            if (instance == null) Log.e("PigeonRegistrar", "Failed to find instance with identifier: $identifier")
            return instance
        }

        // The package match is exact, so classes in a subpackage of app.codec are sent as instance
        // references.
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            // standard values, and the host APIs' data classes (package app.codec), are DefaultCodec's
            if (value == null || value is Boolean || value is Number || value is CharSequence || value is List<*> ||
                value is Map<*, *> || value.javaClass.isArray || value.javaClass.`package`?.name == "app.codec") {
                return super.writeValue(stream, value)
            }
            stream.write(INSTANCE_REFERENCE.toInt())
            // The identifier goes through writeValue again, where, being a number, it is handed to
            // DefaultCodec.
            writeValue(stream, instanceManager.identifierOf(value))
        }
    }

    /**
     * codec() and the codec property return the same object.
     */
    fun codec(): MessageCodec<Any?> = messageCodec

    val codec: MessageCodec<Any?> get() = messageCodec

    private companion object {
        const val INSTANCE_REFERENCE: Byte = -128
    }
}
