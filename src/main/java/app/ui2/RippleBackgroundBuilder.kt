/*
 * Builds a rounded-rectangle background from dp-based properties: a GradientDrawable with fill and
 * stroke, wrapped in a RippleDrawable when a ripple color is set. build reads the properties each
 * time it is called, so one builder can produce several drawables.
 */
package app.ui2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import kotlin.math.roundToInt

internal class RippleBackgroundBuilder(val context: Context) {
    var backgroundColor: Int = 0

    /**
     * When this is null, the stroke uses backgroundColor, so the border blends into the fill.
     */
    var strokeColor: Int? = null

    var rippleColor: Int? = null

    var strokeWidth: Int = 0

    var cornerRadius: Float = 0f

    // Bit flags: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left
    var cornerMask: Int = 0

    fun build(): Drawable {
        // Converts dp to whole pixels; for example, 1 dp at density 2.5 gives 2.5, which rounds to
        // 3.
        val strokeWidthPixels =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth.toFloat(),
                context.resources.displayMetrics
            ).roundToInt()

        val strokeColor = this@RippleBackgroundBuilder.strokeColor ?: backgroundColor
        val cornerRadiusPixels =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius,
                context.resources.displayMetrics
            )

        // Holds an x and y radius per corner in the order top-left, top-right, bottom-right,
        // bottom-left. For example, cornerMask 5 with radius 8 dp at density 2 sets indices 0, 1,
        // 4 and 5 to 16 px.
        val radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        if (cornerMask and 1 == 1) {
            radii[0] = cornerRadiusPixels
            radii[1] = cornerRadiusPixels
        }

        if (cornerMask and 2 == 2) {
            radii[2] = cornerRadiusPixels
            radii[3] = cornerRadiusPixels
        }

        if (cornerMask and 4 == 4) {
            radii[4] = cornerRadiusPixels
            radii[5] = cornerRadiusPixels
        }

        if (cornerMask and 8 == 8) {
            radii[6] = cornerRadiusPixels
            radii[7] = cornerRadiusPixels
        }

        val backgroundDrawable =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = radii
                setColor(backgroundColor)
                setStroke(strokeWidthPixels, strokeColor)
            }

        // The mask reuses the same radii, so the ripple stays inside the rounded outline; without
        // a ripple color, the plain gradient is returned.
        return rippleColor?.let {
            RippleDrawable(
                ColorStateList.valueOf(it),
                backgroundDrawable,
                ShapeDrawable(RoundRectShape(radii, null, null))
            )
        } ?: backgroundDrawable
    }
}
