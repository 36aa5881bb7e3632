package app.ui2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * mode is stored but not read by draw.
 */
internal class TextIconSpan(drawable: Drawable, val mode: Int) : ImageSpan(drawable) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val d = getDrawable()
        canvas.save()
        // Place the icon so its bottom edge sits half the font descent above the line bottom
        val centerY = bottom - d.bounds.bottom - paint.getFontMetricsInt().descent / 2
        canvas.translate(x, centerY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
