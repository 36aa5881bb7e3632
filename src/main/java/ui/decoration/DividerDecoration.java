/*
 * Draws a tinted rectangular divider after each RecyclerView item, styled from theme attributes.
 * getItemOffsets reserves size pixels beside each item that shouldDrawDivider accepts, and onDraw
 * paints the divider into that space from the item's decorated bounds, translation and alpha. Both
 * go through shouldDrawDivider, so space and drawing stay matched: items without an adapter
 * position get neither, and the last item gets one only when drawLastDivider is set.
 */
package ui.decoration;

import app.interop.ColorResolver;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import styleable.AttrIds;
import themes.ThemeUtils;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    //第一部分 fields
    public final int size;
    /**
     * ShapeDrawable with no shape, so it fills its bounds as a plain rectangle; only its tint,
     * bounds and alpha change.
     */
    public final ShapeDrawable divider;
    public final Rect bounds = new Rect();
    public final int orientation;
    public final boolean drawLastDivider;
    /**
     * Insets shorten the divider at its start and end; in vertical mode they are mirrored for
     * right-to-left layouts.
     */
    public int insetStart;
    public int insetEnd;
    public int color;

    //第二部分 constructs
    public DividerDecoration(Context context) {
        //第一步 获取attrs值
        TypedArray a =
                ThemeUtils.obtainStyledAttributes(
                        context,
                        null,
                        AttrIds.divider,
                        2130969389,
                        2131952939);
        // Index 0 gives the color; only its default state is used, so pressed or disabled states
        // have no effect.
        color = ColorResolver.getColorStateList(context, a, 0).getDefaultColor();
        // Index 3 is the thickness in pixels, falling back to a dimension resource when the
        // attribute is unset.
        size = a.getDimensionPixelSize(3, context.getResources().getDimensionPixelSize(2131165789));
        insetStart = a.getDimensionPixelOffset(2, 0);
        insetEnd = a.getDimensionPixelOffset(1, 0);
        // Index 4 defaults to true, so the last item gets a divider unless the theme turns it off.
        drawLastDivider = a.getBoolean(4, true);
        //第六步 recycle
        a.recycle();
        divider = new ShapeDrawable();
        //第七步 初始化drawable
        int dividerColor=color;
        divider.setTint(dividerColor);
        // Fixed here, so dividers sit under each item.
        orientation = RecyclerView.VERTICAL;
    }

    //第三部分 methods
    @Override
    public final void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //第二步 判断应该绘制
        outRect.set(0, 0, 0, 0);
        if (shouldDrawDivider(view, parent)) {
            if (orientation == RecyclerView.VERTICAL) {
                // The reserved bottom strip is where onDraw paints, since it draws upward from the
                // decorated bottom edge.
                outRect.bottom = size;
            } else {
                if (ThemeUtils.isLayoutRtl(parent)) {
                    outRect.left = size;
                } else {
                    outRect.right = size;
                }
            }
        }
    }

    @Override
    public final void onDraw(
            Canvas canvas, RecyclerView parent) {
        // Without a layout manager the children's decorated bounds can't be read, so nothing is
        // drawn.
        if (parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        if (orientation == RecyclerView.VERTICAL) {
            int left;
            int right;
            // With clipToPadding, dividers span only the padded width and are clipped out of the
            // padding; otherwise they span the full width.
            if (parent.getClipToPadding()) {
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                canvas.clipRect(
                        left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                right = parent.getWidth();
                left = 0;
            }
            boolean isRtl = ThemeUtils.isLayoutRtl(parent);
            // E.g. width 100, no padding, insetStart 16, insetEnd 8: left-to-right gives 16 to 92,
            // right-to-left gives 8 to 84.
            int dividerLeft = left + (isRtl ? insetEnd : insetStart);
            final int dividerRight = right - (isRtl ? insetStart : insetEnd);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                //第四步 初始化child，跳过不需要绘制的
                View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                    //设置bounds
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                    // Adding translationY keeps the divider with an animating child; e.g. bottom
                    // 200, translationY 3.6 and size 2 give a divider from 202 to 204.
                    int dividerBottomWithTransition = bounds.bottom + Math.round(child.getTranslationY());
                    int dividerTopWithTransition = dividerBottomWithTransition - size;
                    divider.setBounds(dividerLeft, dividerTopWithTransition, dividerRight, dividerBottomWithTransition);
                    //第六步 设置alpha值和draw
                    int alpha = Math.round(child.getAlpha() * 255.0f);
                    divider.setAlpha(alpha);
                    divider.draw(canvas);
                }
            }
        } else {
            int top;
            int bottom;
            if (parent.getClipToPadding()) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                canvas.clipRect(
                        parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                bottom = parent.getHeight();
                top = 0;
            }
            // Here dividers are vertical bars across the padded height, with insets applied top
            // and bottom without RTL mirroring.
            int dividerTop = top + insetStart;
            int dividerBottom = bottom - insetEnd;
            boolean isRtl = ThemeUtils.isLayoutRtl(parent);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                //第四步 初始化child，跳过不需要绘制的
                View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                    //设置bounds
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                    int translationX = Math.round(child.getTranslationX());
                    int dividerLeft;
                    int dividerRight;
                    // In RTL the bar sits at the left edge of the decorated bounds, otherwise at
                    // the right edge, matching the side getItemOffsets reserves.
                    if (isRtl) {
                        dividerLeft = bounds.left + translationX;
                        dividerRight = dividerLeft + size;
                    } else {
                        dividerRight = translationX + bounds.right;
                        dividerLeft = dividerRight - size;
                    }
                    divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                    //第六步 设置alpha值和draw
                    int alpha = Math.round(child.getAlpha() * 255.0f);
                    divider.setAlpha(alpha);
                    divider.draw(canvas);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Returns true only for a view whose holder has an adapter position, and for the last adapter
     * item only when drawLastDivider is set.
     */
    public final boolean shouldDrawDivider(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int holderPosition = RecyclerView.NO_POSITION;
        boolean isLastItem = false;
        //第一步 初始化holderPosition
        RecyclerView.ViewHolder holder = RecyclerView.getChildViewHolderInt(view);
        if (holder != null) {
            holderPosition = holder.getAbsoluteAdapterPosition();
        }
        //第二步 初始化isLastItem
        if (adapter != null && holderPosition == adapter.getItemCount() - 1) {
            isLastItem = true;
        }
        return holderPosition != RecyclerView.NO_POSITION && (!isLastItem || drawLastDivider);
    }
}
