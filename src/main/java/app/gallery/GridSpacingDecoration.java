/*
 * Item decoration whose mode is fixed by the constructor. The no-argument form, kind 0, gives
 * every item 12 px on the right, top and bottom, and a left offset only at layout position 0.
 * Adjacent items are therefore 12 px apart, and the first item also has 12 px before it. The
 * MaterialCalendar form, kind 1, keeps the default offsets and acts in onDraw only when the
 * RecyclerView has a PublicYearGridAdapter in a GridLayoutManager.
 */
package app.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.MaterialCalendar;
import com.google.android.material.datepicker.PublicUtcDates;
import com.google.android.material.datepicker.PublicYearGridAdapter;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /**
     * 0 or 1, set only by the constructors.
     */
    public final int kind;

    public GridSpacingDecoration() {
        this.kind = 0;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.kind) {
            case 0:
                // These are raw pixel values, not scaled for screen density.
                rect.right = 12;
                rect.bottom = 12;
                rect.top = 12;
                // only the first item gets a left spacing
                if (recyclerView.getChildLayoutPosition(view) == 0) {
                    rect.left = 12;
                    break;
                }
                break;
            default:
                super.getItemOffsets(rect, view, recyclerView, state);
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView) {
        switch (this.kind) {
            case 1:
                // Drawing for kind 1 happens only with a PublicYearGridAdapter in a grid layout.
                if (recyclerView.getAdapter() instanceof PublicYearGridAdapter && (recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    PublicYearGridAdapter adapter = (PublicYearGridAdapter) recyclerView.getAdapter();
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    throw null;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The calendar argument is not stored; kind 1 works from the RecyclerView passed to onDraw.
     */
    public GridSpacingDecoration(MaterialCalendar<?> calendar) {
        this.kind = 1;
        PublicUtcDates.getUtcCalendarOf(null);
        PublicUtcDates.getUtcCalendarOf(null);
    }
}
