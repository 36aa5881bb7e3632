/*
 * Reserves space for and draws horizontal dividers between RecyclerView rows, and adds a gap above
 * section headers. getItemOffsets and c both apply the shared needsDivider test to the attached
 * children, so the space left below a view matches the divider painted into it. Both methods
 * return at once while the AnimatingCheck reports true. The divider drawable and both pixel sizes
 * are read once, at construction.
 */
package app.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.animation.AnimatingCheck
import app.list.Footer
import app.list.SectionHeader
import app.list.Spacer

class ListDividerDecoration(
    context: Context,
    val isAnimating: AnimatingCheck
) : RecyclerView.ItemDecoration() {

    val divider: Drawable
    val headerSpacing: Int
    val dividerHeight: Int

    init {
        val value = TypedValue()
        context.theme.resolveAttribute(2130968991, value, true)
        // resolveAttribute follows references, so resourceId is the drawable the theme attribute
        // names; a null drawable aborts construction.
        divider = context.getDrawable(value.resourceId)
            ?: throw Resources.NotFoundException("Failed to resolve attr 'dividerHorizontal' from theme!")
        headerSpacing = context.resources.getDimensionPixelSize(2131166150)
        dividerHeight = divider.intrinsicHeight
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isAnimating.invoke() as Boolean) return
        // A view that gets a divider returns here, so it never also receives header spacing.
        if (needsDivider(view, parent)) {
            outRect.bottom = dividerHeight
            return
        }
        val holder = parent.K(view)
        val isHeader = holder is SectionHeader
        val index = parent.indexOfChild(view)
        // Indexes count attached children only; index > 0 skips the first child and the -1 of an
        // unattached view. A SectionHeader at index 3 gets headerSpacing on top when child 2 is a
        // regular item, and none when it is a Footer.
        if (index < parent.childCount && index > 0) {
            val previousView = parent.getChildAt(index - 1)
            val previousHolder = parent.K(previousView)
            val isFooter = previousHolder is Footer
            if (isHeader && !isFooter) {
                outRect.top = headerSpacing
            }
        }
    }

    override fun c(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (isAnimating.invoke() as Boolean) return
        val width = parent.width
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            if (needsDivider(view, parent)) {
                // view.y includes translationY, so the divider follows a moving row: y 100, height
                // 48 and a 2 px divider give bounds 148 to 150 across the full width.
                val top = (view.y + view.height).toInt()
                val bottom = dividerHeight + top
                val it = divider
                it.setBounds(0, top, width, bottom)
                it.draw(canvas)
            }
        }
    }

    companion object {

        // true below a regular item followed by a header or footer, and above any spacer
        @JvmStatic
        fun needsDivider(view: View, parent: RecyclerView): Boolean {
            val itemHolder = parent.K(view)
            val isRegularItem = itemHolder !is SectionHeader && itemHolder !is Footer
            val currentIndex = parent.indexOfChild(view)
            // The last attached child has no next child to inspect, so it gets false.
            if (currentIndex < parent.childCount - 1) {
                val nextHolder = parent.K(parent.getChildAt(currentIndex + 1))
                val nextIsBoundary = nextHolder is SectionHeader || nextHolder is Footer
                val nextIsSpacer = nextHolder is Spacer
                // && binds tighter than ||, so a following Spacer gives true even below a header
                // or footer.
                if (isRegularItem && nextIsBoundary || nextIsSpacer) {
                    return true
                }
            }
            return false
        }
    }
}
