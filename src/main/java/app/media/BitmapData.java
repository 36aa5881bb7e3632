/*
 * Holds a picked image and works out its format from the encoded bytes, or from the bitmap when
 * there are no bytes.
 */
package app.media;

import android.graphics.Bitmap;

/**
 * A picked image: its decoded bitmap and, when known, its encoded bytes. A GIF keeps only its
 * bytes, so that the animation is sent as is.
 */
public final class BitmapData {
    public Bitmap bitmap;
    public byte[] data;
    public final ImageFormat format;

    public BitmapData(Bitmap bitmap, byte[] data) {
        this.data = data;
        ImageFormat fromData = ImageFormat.of(data);
        // PNG bytes give png; no usable bytes but a bitmap gives jpg; neither gives unknown.
        this.format = fromData != ImageFormat.unknown ? fromData : bitmap != null ? ImageFormat.jpg : ImageFormat.unknown;
        // A GIF drops its bitmap, so isUsable is false and only data remains.
        this.bitmap = format == ImageFormat.gif ? null : bitmap;
    }

    public boolean isUsable() {
        return bitmap != null;
    }

    public boolean hasData() {
        return bitmap != null || data != null;
    }

    public boolean isImage() {
        // Needs both a known format and either a bitmap or bytes.
        return format != ImageFormat.unknown && hasData();
    }

    public String mimeType() {
        return format.mimeType();
    }
}
