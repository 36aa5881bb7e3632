/*
 * Base holder for message templates that share a title, an attachment area and a status row. The
 * constructor finds the views and does one-time setup. bind stores the message, shows or hides the
 * text, fills the attachment area and then calls adapter.showTimestamp; subclasses call it before
 * their own styling. Images load through adapter.loadAttachment and end in applyThumbnail, PDFs
 * and videos with a preview URL go to adapter.initThumbnail, and other files show a download view.
 * The thumbnail field keeps the last stored bitmap so applyThumbnail can recycle it.
 */
package app.chat2;

import com.mitanix.dimelosdk.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.chat.Attachment;
import app.chat.ChatMessage;
import app.core.data.ContactStoreHolder;
import app.gallery.LinkifyTask;

import java.text.NumberFormat;

public abstract class TemplateViewHolder extends MessageViewHolder2 {

    public final MessageAdapter adapter;

    public final TextView titleText;

    public final View root;

    /**
     * The flipper shows child 1 once a preview or download view is ready, and child 2 after an
     * image fails to load with nothing on screen.
     */
    public final ViewFlipper flipper;
    public final View previewContainer;
    public final View downloadContainer;
    public final View thumbnailContainer;
    public final ImageView imageView;
    public final CardView cardView;

    public final View progressView;
    public final LinearLayout footerLayout;
    public final TextView fileNameText;
    public final LinearLayout gifBadge;
    public final TextView nameText;
    public final TextView sizeText;
    public final ImageView typeIcon;

    public final TextView timeText;
    public final TextView statusText;
    public final LinearLayout statusLayout;

    public final ImageView fileIcon;

    /**
     * Holds the bitmap stored by the last applyThumbnail call with keepThumbnail true. It is
     * recycled when a different bitmap replaces it.
     */
    public Bitmap thumbnail = null;
    /**
     * Set at the start of bind, so subclass handlers such as DefaultViewHolder.onTouch read the
     * message from the latest bind.
     */
    public ChatMessage message = null;

    public TemplateViewHolder(MessageAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.root = itemView.findViewById(R.id.dmx_chat_root);
        titleText = itemView.findViewById(R.id.dmx_chat_title);
        flipper = itemView.findViewById(R.id.dmx_chat_flipper);
        previewContainer = itemView.findViewById(R.id.dmx_chat_preview_container);
        downloadContainer = itemView.findViewById(R.id.dmx_chat_download_container);
        thumbnailContainer = itemView.findViewById(R.id.dmx_chat_thumbnail_container);
        imageView = itemView.findViewById(R.id.dmx_chat_image);
        cardView = itemView.findViewById(R.id.dmx_chat_card_view);
        ImageView reload = itemView.findViewById(R.id.dmx_chat_reload);

        ChatConfig config = ChatConfig.getInstance();
        Context context = imageView.getContext();
        // The resource id, the context and a key string are passed together, and the returned text
        // becomes the image's content description for accessibility services.
        String thumbnail = config.getStringResource(
            R.string.dmx_chat_thumbnail,
            context,
            "attachment_img"
        );
        imageView.setContentDescription(thumbnail);
        config = ChatConfig.getInstance();
        context = imageView.getContext();
        String reloadThumbnail = config.getStringResource(
            R.string.dmx_chat_reload_image,
            context,
            "reload_img"
        );
        reload.setContentDescription(reloadThumbnail);

        progressView = itemView.findViewById(R.id.dmx_chat_pb);
        timeText = itemView.findViewById(R.id.dmx_chat_time);
        statusText = itemView.findViewById(R.id.dmx_chat_status);
        statusLayout = itemView.findViewById(R.id.dmx_chat_status_layout);

        fileNameText = itemView.findViewById(R.id.dmx_chat_attachment_name);
        gifBadge = itemView.findViewById(R.id.dmx_chat_attachment_gif_badge);
        TextView gifText = itemView.findViewById(R.id.dmx_chat_attachment_gif);

        // createFromAsset runs for every holder built and throws if TrebuchetBold.ttf is missing
        // from the assets.
        Typeface tf = Typeface.createFromAsset(
            itemView.getContext().getAssets(),
            "TrebuchetBold.ttf"
        );

        gifText.setTypeface(tf);

        // When iconDrawableB is not dmx_chat_none, marginLarge must be non-null. The GIF label's
        // bottom margin is its secondMin minus 8 pixels, so 20 gives 12 and values under 8 give a
        // negative margin.
        if (adapter.style.iconDrawableB.value != R.drawable.dmx_chat_none) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                gifText.getLayoutParams();

            params.setMargins(
                0,
                0,
                0,
                adapter.style.marginLarge.secondMin - 8
            );

            gifText.setLayoutParams(params);
        }

        nameText = itemView.findViewById(R.id.dmx_chat_attachment_text);
        sizeText = itemView.findViewById(R.id.dmx_chat_attachment_size);
        footerLayout = itemView.findViewById(R.id.dmx_chat_footer_layout);
        typeIcon = itemView.findViewById(R.id.dmx_chat_attachment_type);
        fileIcon = itemView.findViewById(R.id.dmx_chat_attachment_icon);
        LinearLayout fileLayout = itemView.findViewById(R.id.dmx_chat_body_layout);

    }

    /**
     * This only edits params, so the caller must set them on a view. Width greater than or equal
     * to height counts as landscape: 800 x 600 and 500 x 500 get the fixed max width and a wrapped
     * height, while 600 x 800 gets the fixed max height and a wrapped width.
     */
    public final void fitLayoutToImage(ViewGroup.LayoutParams params, int width, int height) {
        if (width >= height ) { // landscape
            params.width = itemView.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.dmx_chat_max_image_width);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (width < height) { // portrait
            params.height = itemView.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.dmx_chat_max_image_height);
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override public void bind(final ChatMessage message, int position) {
        // The message is stored before anything else, so handlers that read this field see the
        // message of the current bind.
        this.message = message;

        if (message.text.isEmpty()) {
            // In case the message doesn't have text we just hide the message title
            this.root.setVisibility(View.GONE);
        } else {
            // In case there is text inside the message we show the title and linkify it
            this.root.setVisibility(View.VISIBLE);
            titleText.setText(message.text);
            new LinkifyTask(
                new ContactStoreHolder(12),
                titleText
            ).execute();
        }

        if (message.hasImageAttachment) {
            this.flipper.setVisibility(View.VISIBLE);
            this.footerLayout.setVisibility(View.VISIBLE);

            // Each pass writes the same views, so with several attachments the name, size, type
            // icon and click listener left after the loop belong to the last attachment.
            for (final Object item : message.attachments.items) {
                final Attachment attachment = (Attachment) item;

                // The formatter uses the default locale and keeps at most two decimals, so the
                // decimal separator follows the device settings.
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(2);

                String size;

                // 1048576 bytes is one MiB. For example, 1572864 bytes gives 1.5 with the MB
                // string, 1536 bytes gives 1.5 with the KB string, and 0 gives 0 with the KB
                // string.
                if (attachment.length >= 1048576L) {
                    size = formatter.format(
                        attachment.length / 1048576.0
                    ) + " " + itemView.getContext()
                        .getResources()
                        .getString(R.string.dmx_chat_attachment_mb);
                } else {
                    size = formatter.format(
                        attachment.length / 1024.0
                    ) + " " + itemView.getContext()
                        .getResources()
                        .getString(R.string.dmx_chat_attachment_kb);
                }

                nameText.setText(attachment.filename);
                sizeText.setText(size);

                String fileName = attachment.filename + " - " + size;
                fileNameText.setText(fileName);
                fileNameText.setVisibility(View.VISIBLE);

                typeIcon.setImageResource(attachment.iconResId);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        adapter.onAttachmentClick(attachment, message);
                    }
                });

                // Any content type containing image/ takes the bitmap path, and only the exact
                // type image/gif shows the GIF badge.
                if (attachment.contentType != null && attachment.contentType.contains("image/")) {

                    if (attachment.contentType.equals("image/gif")) {
                        gifBadge.setVisibility(View.VISIBLE);
                    } else {
                        gifBadge.setVisibility(View.GONE);
                    }

                    fileNameText.setVisibility(View.GONE);
                    previewContainer.setVisibility(View.VISIBLE);
                    downloadContainer.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                    // Clearing the drawable keeps a bitmap from an earlier bind off screen while
                    // this one loads, and it decides what onError finds below.
                    imageView.setImageDrawable(null);

                    adapter
                        .loadAttachment(
                            message,
                            attachment,
                            itemView.getContext(),
                            new BitmapListener() {
                                @Override public void onSuccess(Bitmap bitmap) {
                                    applyThumbnail(
                                        TemplateViewHolder.this,
                                        bitmap,
                                        true
                                    );
                                }

                                @Override
                                public void onError(@Nullable Attachment.Error error) {
                                    // If a drawable arrived after it was cleared, its bitmap is
                                    // shown again without being kept, which assumes it is a
                                    // BitmapDrawable. Otherwise the flipper shows child 2 and the
                                    // progress view hides.
                                    if (imageView.getDrawable() != null) {
                                        Bitmap bitmap = ((BitmapDrawable)
                                            imageView.getDrawable()).getBitmap();
                                        applyThumbnail(TemplateViewHolder.this, bitmap, false);
                                    } else {
                                        flipper.setDisplayedChild(2);
                                        progressView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        );
                } else if (attachment.previewUrl != null && attachment.contentType != null
                    && (attachment.contentType.equals("application/pdf")
                    || attachment.isVideo())) {
                    // PDFs and videos that have a previewUrl are loaded as a local path.
                    // initThumbnail receives that path with true on success, or null with false on
                    // error.
                    adapter
                        .loadAttachment(
                            message,
                            attachment,
                            itemView.getContext(),
                            new LocalPathListener() {
                                @Override
                                public void onSuccess(String path) {
                                    adapter.initThumbnail(
                                        TemplateViewHolder.this,
                                        path,
                                        message,
                                        true
                                    );
                                }

                                @Override
                                public void onError(@Nullable Attachment.Error error) {
                                    adapter.initThumbnail(
                                        TemplateViewHolder.this,
                                        null,
                                        message,
                                        false
                                    );
                                }
                            }
                        );

                } else {
                    previewContainer.setVisibility(View.GONE);
                    downloadContainer.setVisibility(View.VISIBLE);

                    // backgroundColor holds attachment.iconResId, the drawable resource shown in
                    // fileIcon.
                    int backgroundColor = attachment.iconResId;
                    // LightingColorFilter multiplies each RGB channel by the first color and then
                    // adds the second. With black for both, every channel becomes 0, so the icon
                    // is drawn black and keeps its alpha.
                    LightingColorFilter mycolorfilter = new LightingColorFilter(
                            Color.BLACK,
                            Color.BLACK
                    );
                    fileIcon.setColorFilter(mycolorfilter);
                    fileIcon.setImageResource(backgroundColor);

                    flipper.setDisplayedChild(1);
                    progressView.setVisibility(View.GONE);

                    downloadContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.onAttachmentDownloadClick(attachment, message);
                        }
                    });
                }
            }
        } else {
            // Without an image attachment, the whole attachment area is hidden, and the attachment
            // views inside it are left as the last bind set them.
            this.flipper.setVisibility(View.GONE);
        }

        adapter.showTimestamp(
            message,
            timeText,
            statusText,
            statusLayout,
            position
        );
    }

    /**
     * Shows bitmap in holder.imageView, fits the image and footer to its shape, switches the
     * flipper to child 1, hides the progress view and lets the container wrap its content. The
     * identity check below matters on the error path, which may pass back the kept bitmap itself;
     * recycling it would free pixels the ImageView still draws.
     */
    public static void applyThumbnail(TemplateViewHolder holder, Bitmap bitmap, boolean keepThumbnail) {
        ImageView imageView = holder.imageView;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        ViewGroup.LayoutParams footerLayoutParams = holder.footerLayout.getLayoutParams();
        ViewGroup.LayoutParams containerParams = holder.thumbnailContainer.getLayoutParams();

        if (bitmap != null) {
            // A different old bitmap is recycled before the new one is assigned, so its native
            // pixels are freed.
            if (holder.thumbnail != null && holder.thumbnail != bitmap) {
                holder.thumbnail.recycle();
                holder.thumbnail = null;
            }

            // With keepThumbnail false, thumbnail is not updated. It stays null if the old bitmap
            // was just recycled, or keeps the same bitmap when the argument is that bitmap.
            if (keepThumbnail) {
                holder.thumbnail = bitmap;
            }

            imageView.setImageBitmap(bitmap);
            holder.fitLayoutToImage(params, bitmap.getWidth(), bitmap.getHeight());
            holder.fitLayoutToImage(footerLayoutParams, bitmap.getWidth(), bitmap.getHeight());
        }

        // A null bitmap skips the fitting, but params are still reapplied, and the preview child,
        // hidden progress and wrapped container sizes are set all the same.
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.footerLayout.setLayoutParams(footerLayoutParams);

        holder.flipper.setDisplayedChild(1);
        holder.progressView.setVisibility(View.GONE);

        containerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        holder.thumbnailContainer.setLayoutParams(containerParams);
    }
}
