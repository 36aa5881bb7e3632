/*
 * Turns a camera Image into a rotated PNG and hands the bytes, width and height to the sink's
 * listener. The frame's buffer is copied into a byte array and run through a RenderScript
 * YUV-to-RGB intrinsic into an ARGB bitmap. That bitmap is then rotated by a matrix and
 * compressed. The RenderScript objects are created on each call and destroyed either at the end or
 * when conversion fails.
 */
package app.image2

import F.G0_2
import L.p0_2
import app.buffers.ImageBuffers
import app.yuv.YuvConverterState
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.Image
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import java.io.ByteArrayOutputStream

object ImageConverter {

    fun convert(
        image: Image,
        sink: Throttle,
        keys: ArrayList<Any>,
        imageProxy: G0_2
    ) {

        // The RGB bitmap keeps the source dimensions; rotation is applied later to a copy.
        val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)

        // A fresh state and RenderScript context are built on every call, so no allocations carry
        // over between frames.
        val converterState = YuvConverterState().apply {
            val rs = RenderScript.create(sink.context.applicationContext)
            renderScript = rs
            yuvToRgb = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))
            bytes = ByteArray(0)
        }

        synchronized(converterState) {
            try {
                val imageBuffers = ImageBuffers(image, converterState.buffer)
                converterState.buffer = imageBuffers.buffer

                if (converterState.needsAllocation(image, imageBuffers)) {
                    converterState.allocate(image, imageBuffers)
                }
                // The frame bytes go into the state's array, are uploaded to the input allocation
                // and run through the intrinsic into the output allocation. The RGB result is then
                // copied into the bitmap.
                imageBuffers.buffer.get(converterState.bytes)
                converterState.inputAllocation!!.copyFrom(converterState.bytes)
                converterState.yuvToRgb.setInput(converterState.inputAllocation)
                converterState.yuvToRgb.forEach(converterState.outputAllocation)
                converterState.outputAllocation!!.copyTo(bitmap)

            } catch (exception: Exception) {
                // On failure, the proxy and every RenderScript object are released before the
                // cause is rethrown wrapped in IllegalStateException.
                imageProxy.close()
                converterState.inputAllocation?.destroy()
                converterState.outputAllocation?.destroy()
                converterState.yuvToRgb.destroy()
                converterState.renderScript.destroy()
                throw IllegalStateException("Failed to convert YUV to RGB", exception)
            }
        }

        // The rotation comes from the camera when both it and its info are present; otherwise 90
        // degrees is used.
        val rotationDegrees = sink.camera?.b()?.let { (it as p0_2).a.f() } ?: 90f
        val rotationMatrix = Matrix().apply { postRotate(rotationDegrees) }
        // Filtering smooths the rotated copy. At 90 or 270 degrees the width and height swap, so
        // 640x480 becomes 480x640.
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            rotationMatrix,
            true
        )

        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 does not change the output.
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val bytes = outputStream.toByteArray()
        val width = rotatedBitmap.width
        val height = rotatedBitmap.height
        // The listener receives the rotated dimensions, which match the PNG bytes.
        sink.listener.process(keys, bytes, width, height)
        rotatedBitmap.recycle()
        // The proxy is closed only after the listener call; an exception after the conversion leaves it open.
        imageProxy.close()
        converterState.inputAllocation?.destroy()
        converterState.outputAllocation?.destroy()
        converterState.yuvToRgb.destroy()
        converterState.renderScript.destroy()
    }
}
