/*
 * Callback of a preview download: onSuccess gets the local path, onError gets an Attachment.Error.
 */
package app.chat2;

import app.chat.Attachment;

/** Hears the local file that MessageAdapter.loadAttachment downloaded an attachment's preview to. */
public interface LocalPathListener {
    void onSuccess(String path);

    void onError(Attachment.Error error);
}
