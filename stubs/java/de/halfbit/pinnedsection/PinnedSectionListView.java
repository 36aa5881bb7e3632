package de.halfbit.pinnedsection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the PinnedSectionListView library (not served): a ListView whose section headers
 * scroll with the list instead of staying pinned at the top.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that says which of its view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, unlike the library, which toggles the pinned header's shadow.
     */
    public void setShadowVisible(boolean visible) {
    }
}
