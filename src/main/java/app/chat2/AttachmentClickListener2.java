/*
 * On a tap, hides the thumbnail and its placeholder, then has Glide load the attachment's dataUrl
 * into the DMXShapesImage. The URL gets the chat JWT from the ChatConfig singleton appended as a
 * jwt query parameter. ChatConfig.setup must have run first, or getInstance throws
 * IllegalStateException.
 */
package app.chat2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.chat.Attachment;

import com.mitanix.dimelosdk.utilities.DMXShapesImage;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.tracking.ClickTracker;

public final class AttachmentClickListener2 implements View.OnClickListener {
    public final View container;
    /**
     * Requested height in pixels; the width comes from a dimension resource.
     */
    public final int targetSize;
    public final Attachment attachment;
    public final DMXShapesImage shape;
    public final ImageView thumbnail;
    public final View placeholder;

    public AttachmentClickListener2(ImageView imageView, View thumbnailPlaceholder, View view, Attachment attachment, int targetSize, DMXShapesImage shape) {
        this.thumbnail = imageView;
        this.placeholder = thumbnailPlaceholder;
        this.container = view;
        this.attachment = attachment;
        this.targetSize = targetSize;
        this.shape = shape;
    }

    @Override
    public final void onClick(View imageView) {
        View rowView = this.container;
        ClickTracker.enter(imageView);
        // The finally block keeps ClickTracker.exit paired with enter even when a view or Glide
        // call throws.
        try {
            this.thumbnail.setVisibility(View.GONE);
            this.placeholder.setVisibility(View.GONE);

            Context context = rowView.getContext();
            // Glide ties the request to the row's context, so the load follows that context's
            // lifecycle.
            RequestManager requestManager = Glide.with(context);
            String attachmentUrl = this.attachment.dataUrl + "?jwt=" + ChatConfig.getInstance().buildJwt();

            RequestBuilder<Drawable> attachmentRequest = requestManager.load(attachmentUrl);

            Context rowContext = rowView.getContext();
            // override takes width then height, so the resource dimension sets the width and
            // targetSize sets the height.
            attachmentRequest = attachmentRequest.override(rowContext.getResources().getDimensionPixelSize(2131166106), this.targetSize);
            // The source data is cached for this attachment, and the image is centre-cropped.
            attachmentRequest = attachmentRequest.diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop();

            DMXShapesImage dmxShape = this.shape;
            attachmentRequest.into(dmxShape);
        } finally {
            ClickTracker.exit();
        }
    }
}
