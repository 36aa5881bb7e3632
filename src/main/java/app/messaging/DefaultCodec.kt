/*
 * Extends the standard codec with type codes 129 to 136, one for each camera data class. Writing
 * puts the code byte first and then the class's toList through writeValue. Reading matches the
 * code byte, reads the list that follows and rebuilds the class with fromList. Both methods must
 * keep the same code-to-class table, or values decode as the wrong class.
 */
package app.messaging

import app.codec.CameraOptions
import app.codec.CameraSelectorData
import app.codec.ImageAnalyzerData
import app.codec.ImageCaptureData
import app.codec.PendingRecordingData
import app.codec.PointData
import app.codec.QualitySelectorData
import app.codec.ResolutionSelectorData
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * The camera host APIs' codec: the standard values, and each data class as its type code
 * followed by its fields as a list. [version] is the number of the API file it serves.
 */
open class DefaultCodec(val version: Int = 0) : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // The lambda reads the list only after a code matches, so unknown codes leave the buffer
        // for the standard codec.
        val read = { readValue(buffer) as List<Any?> }
        // Bytes are signed, so the mask turns the byte -127 into 129.
        return when (type.toInt() and 0xff) {
            129 -> CameraSelectorData.fromList(read())
            130 -> CameraOptions.fromList(read())
            131 -> ResolutionSelectorData.fromList(read())
            132 -> QualitySelectorData.fromList(read())
            133 -> PendingRecordingData.fromList(read())
            134 -> ImageAnalyzerData.fromList(read())
            135 -> ImageCaptureData.fromList(read())
            136 -> PointData.fromList(read())
            else -> super.readValueOfType(type, buffer)
        }
    }

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Pairs the type code with the field list; values of any other type are written by the
        // standard codec, and the method returns.
        val fields = when (value) {
            is CameraSelectorData -> 129 to value.toList()
            is CameraOptions -> 130 to value.toList()
            is ResolutionSelectorData -> 131 to value.toList()
            is QualitySelectorData -> 132 to value.toList()
            is PendingRecordingData -> 133 to value.toList()
            is ImageAnalyzerData -> 134 to value.toList()
            is ImageCaptureData -> 135 to value.toList()
            is PointData -> 136 to value.toList()
            else -> return super.writeValue(stream, value)
        }
        // write(int) keeps only the low eight bits, so 129 becomes one byte.
        stream.write(fields.first)
        // Recursion writes the list, and any data class inside it gets its own code.
        writeValue(stream, fields.second)
    }
}
