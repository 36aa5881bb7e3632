/*
 * Holds one gallery row's thumbnail ImageView and the overlay view that GalleryAdapter attaches
 * its click listener to, so both are looked up by id only once per inflated row.
 */
package app.gallery;

import com.mitanix.dimelosdk.R;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final View overlay;

    public ImageHolder(View view) {
        super(view);
        this.image = (ImageView) view.findViewById(R.id.rc_row_gallery_img);
        this.overlay = view.findViewById(R.id.view_overlay);
    }
}
