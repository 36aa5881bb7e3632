/*
 * Relays data set notifications to one of two targets chosen by kind. For a GalleryAdapter, a
 * change sets dataValid and an invalidation clears it. Each is followed by a full
 * notifyDataSetChanged, so the item count and binding follow the cursor's state. For a
 * ListPopupWindow, a change calls show() again only when the popup is already showing, to refresh
 * it for the new content, and an invalidation dismisses it.
 */
package app.gallery;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ListPopupWindow;

public final class TargetObserver extends DataSetObserver {
    // 0: target is a GalleryAdapter, otherwise a ListPopupWindow
    public final int kind;
    public final Object target;

    public TargetObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                super.onChanged();
                GalleryAdapter galleryAdapter = (GalleryAdapter) this.target;
                galleryAdapter.dataValid = true;
                galleryAdapter.notifyDataSetChanged();
                break;
            default:
                ListPopupWindow dropdownPopup = (ListPopupWindow) this.target;
                if (dropdownPopup.isShowing()) {
                    dropdownPopup.show();
                    break;
                }
                break;
        }
    }

    @Override
    public final void onInvalidated() {
        switch (this.kind) {
            case 0:
                super.onInvalidated();
                GalleryAdapter galleryAdapter = (GalleryAdapter) this.target;
                galleryAdapter.dataValid = false;
                galleryAdapter.notifyDataSetChanged();
                break;
            default:
                ((ListPopupWindow) this.target).dismiss();
                break;
        }
    }
}
