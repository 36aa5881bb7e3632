package de.halfbit.pinnedsection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for PinnedSectionListView (not served): a ListView whose adapter tells which rows are
 * section headers. This stand-in lists the rows without keeping the header pinned at the top.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose section-header rows have a view type that this returns true for. */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadowVisible = true;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
    }
}
