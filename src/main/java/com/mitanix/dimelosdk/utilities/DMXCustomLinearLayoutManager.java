/*
 * Sizes a RecyclerView to its tallest item whenever not every adapter item is attached as a child.
 * It does this by measuring each item off-screen through the recycler and returning each view to
 * the pool afterwards. When a height is found, it is used for this pass and also posted as the
 * RecyclerView's layout height so later passes keep it.
 */
package com.mitanix.dimelosdk.utilities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DMXCustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * Must be assigned before the first measure pass, since onMeasure reads its child count and
     * layout params.
     */
    public RecyclerView recyclerView;

    public DMXCustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // When every adapter item already has an attached child, the standard LinearLayoutManager
        // measurement applies.
        if (state.getItemCount() == recyclerView.getChildCount()) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int measuredHeight = 0;
        if (state.getItemCount() > 0) {
            // A one-element array holds the running maximum so the anonymous Runnable below can
            // read it.
            int[] tempMeasuredDimension = new int[1];
            tempMeasuredDimension[0] = 0;
            for (int i = 0; i < state.getItemCount(); i++) {
                try {
                    View viewForPosition = recycler.getViewForPosition(i);
                    if (viewForPosition != null) {
                        int currentHeight = tempMeasuredDimension[0];
                        View itemView = viewForPosition;
                        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                        if (lp == null) {
                            // Items without params are measured as match-parent width and
                            // wrap-content height.
                            lp = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                        }

                        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                                widthSpec, getPaddingLeft() + getPaddingRight(), lp.width
                        );
                        int childHeightSpec;
                        // A fixed positive height is measured exactly; any other value measures
                        // unspecified so the item reports its natural height.
                        if (lp.height > 0) {
                            childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                                    lp.height, View.MeasureSpec.EXACTLY
                            );
                        } else {
                            childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                                    0, View.MeasureSpec.UNSPECIFIED
                            );
                        }
                        itemView.measure(childWidthSpec, childHeightSpec);
                        // Keeps the tallest item, not the sum: heights 40, 120 and 80 give 120.
                        tempMeasuredDimension[0] = Math.max(currentHeight, itemView.getMeasuredHeight());
                        // Hands the view back to the recycler so the normal layout pass can reuse
                        // it.
                        recycler.recycleView(itemView);
                    }
                } catch (Exception e) {
                    // A position that fails to bind or measure is skipped; the remaining positions
                    // still count.
                    continue;
                }
            }

            measuredHeight = tempMeasuredDimension[0];
            // Zero means no item could be measured, so the default measurement is used.
            if (measuredHeight == 0) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
                return;
            }

            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            if (params.height != measuredHeight) {
                // Deferred to the view's message queue so the params change and relayout run after
                // the current measure pass ends.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        params.height = tempMeasuredDimension[0];
                        recyclerView.setLayoutParams(params);
                        recyclerView.requestLayout();
                    }
                });
            }

            setMeasuredDimension(
                    widthSpec,
                    measuredHeight);
        }
    }
}
