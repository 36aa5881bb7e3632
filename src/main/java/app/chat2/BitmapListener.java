/*
 * Callback of an image load: onSuccess gets the bitmap, onError gets an Attachment.Error.
 */
package app.chat2;

import android.graphics.Bitmap;

import app.chat.Attachment;

/** Hears the image of an attachment that MessageAdapter.loadAttachment fetched. */
public interface BitmapListener {
    void onSuccess(Bitmap bitmap);

    void onError(Attachment.Error error);
}
