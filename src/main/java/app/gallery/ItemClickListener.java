/*
 * Forwards a gallery row's position and item to GalleryAdapter.toggleSelection, bracketed by
 * ClickTracker enter and exit calls.
 */
package app.gallery;

import android.net.Uri;
import android.view.View;

import app.tracking.ClickTracker;

public final class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final GalleryAdapter owner;
    public final String path;
    public final Uri uri;

    public ItemClickListener(GalleryAdapter galleryAdapter, int position, Uri uri, String path) {
        this.owner = galleryAdapter;
        this.position = position;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        ClickTracker.enter(view);
        try {
            // The Uri is used when present (API 29 and up), otherwise the path, matching what
            // onBindViewHolder stores.
            this.owner.toggleSelection(this.position, this.uri != null ? this.uri : this.path);
        } finally {
            ClickTracker.exit();
        }
    }
}
