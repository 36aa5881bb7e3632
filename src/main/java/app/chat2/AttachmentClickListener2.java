package app.chat2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.chat.Attachment;

import app.core3.DiskStrategy;

import com.mitanix.dimelosdk.utilities.DMXShapesImage;

import app.transforms.ImageTransform;

import app.retrieval.RequestManagers;

import app.imaging.ImageRequest;
import app.imaging.ImageRequestBuilder;
import app.imaging.ImageRequestManager;
import app.imaging.ImageSetup;

import app.tracking.ClickTracker;

public final class AttachmentClickListener2 implements View.OnClickListener {
    public final View container;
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
        try {
            // 8 is View.GONE: the thumbnail and its placeholder are both removed from the layout
            // before the full image loads.
            this.thumbnail.setVisibility(8);
            this.placeholder.setVisibility(8);

            // Initialises the image setup on first use, before any request manager is obtained.
            if (ImageSetup.instance == null) {
                ImageSetup.initialize();
            }

            Context context = rowView.getContext();
            ImageRequestManager requestManager = RequestManagers.shared.forContext(context);
            // getInstance throws if ChatConfig.setup has not run. The token is sent as a query
            // parameter.
            String attachmentUrl = this.attachment.dataUrl + "?jwt=" + ChatConfig.getInstance().buildJwt();

            ImageRequestBuilder requestBuilder = requestManager.forType(String.class);
            requestBuilder.model = attachmentUrl;
            // modelSet is set together with model, so the builder treats the URL as assigned.
            requestBuilder.modelSet = true;

            ImageRequest attachmentRequest = requestBuilder.build();

            Context rowContext = rowView.getContext();
            // One size comes from a dimension resource and the other from targetSize.
            attachmentRequest.resize(rowContext.getResources().getDimensionPixelSize(2131166106), this.targetSize);
            // DiskStrategy.SOURCE is selected for caching this attachment.
            attachmentRequest.diskStrategy = DiskStrategy.SOURCE;
            ImageTransform[] transforms = {(ImageTransform) attachmentRequest.loader.defaultTransform};
            attachmentRequest.transform(transforms);

            DMXShapesImage dmxShape = this.shape;
            attachmentRequest.into(dmxShape);
        } finally {
            ClickTracker.exit();
        }
    }
}
