package app.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


/**
 * Kind 0 spaces gallery items. (Kind 1 of the merged class drew Material's calendar grid through
 * that library's package-private adapter; nothing here builds it.)
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int kind;

    public GridSpacingDecoration() {
        this.kind = 0;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.kind) {
            case 0:
                // 12 px on the right, top and bottom of each item, so neighbours sit 12 px apart.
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
                // Kind 1 keeps the default zero offsets.
                super.getItemOffsets(rect, view, recyclerView, state);
                break;
        }
    }
}
