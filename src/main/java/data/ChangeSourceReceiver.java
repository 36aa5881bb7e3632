/*
 * Volley calls onResponse with the downloaded bytes or onErrorResponse on failure; both switch the
 * flipper's page, and only a response stores the image on the activity.
 */
package data;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitanix.dimelosdk.main.AttachmentActivity;

import app.media.BitmapData;

/**
 * Receives an attachment's image for AttachmentActivity: the image is shown (the flipper's second
 * child) and kept for sharing; on an error the flipper shows its reload child (the third).
 */
public final class ChangeSourceReceiver implements Response.Listener, Response.ErrorListener {
    public final AttachmentActivity activity;
    public final ViewFlipper flipper;
    public final ImageView image;
    public boolean received;

    public ChangeSourceReceiver(AttachmentActivity activity, ViewFlipper flipper, ImageView image, boolean received) {
        this.activity = activity;
        this.flipper = flipper;
        this.image = image;
        this.received = received;
    }

    @Override
    public final void onResponse(Object response) {
        // The request must deliver a byte array; any other response type fails this cast.
        byte[] bytes = (byte[]) response;
        // decodeByteArray returns null for bytes that are no image, yet the bytes are still
        // stored, received becomes true and the flipper still moves on.
        BitmapData shared = new BitmapData(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), bytes);
        activity.sharedImage = shared;
        received = true;
        if (shared.bitmap != null) {
            image.setImageBitmap(shared.bitmap);
        }
        flipper.setDisplayedChild(1);
        // Asks the activity to rebuild its options menu once the image is stored.
        activity.invalidateOptionsMenu();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Capped by the child count: with three children this shows index 2, with two children
        // index 1.
        flipper.setDisplayedChild(Math.min(2, flipper.getChildCount() - 1));
    }
}
