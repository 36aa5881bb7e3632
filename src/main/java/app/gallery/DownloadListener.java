/*
 * Volley callbacks for one attachment download, each built for a LinkifyTask and a file name.
 * Whatever the outcome, the shared ChatFragment dialog is closed and the opening flag is cleared
 * first. On success the bytes are written to a cache file, and a content URI for that file goes to
 * a viewing activity.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.chat2.ChatFragment;

/**
 * An attachment that no app opens from its URL is downloaded by LinkifyTask: its bytes are saved
 * under its file name and opened from there; the loading dialog closes either way.
 */
public final class DownloadListener implements Response.Listener, Response.ErrorListener {
    public final LinkifyTask task;
    public final String fileName;

    public DownloadListener(LinkifyTask task, String fileName) {
        this.task = task;
        this.fileName = fileName;
    }

    @Override
    public final void onResponse(Object response) {
        dismiss();
        // The task's view must be a FragmentActivity, or this cast throws.
        Context context = (FragmentActivity) task.view;
        File file = new File(context.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The request must deliver raw byte[] data.
            out.write((byte[]) response);
        } catch (IOException e) {
            // A failed write ends here without opening anything; the dialog is already closed.
            return;
        }
        // The authority must match a FileProvider that this package declares and that exposes the
        // cache directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".mitanix.fileprovider", file);
        // The type comes from the name's extension, so "report.pdf" gives "application/pdf"; an
        // unknown extension gives null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        // The grant lets the receiving app read the content URI without a storage permission.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // no app opens this type
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        dismiss();
    }

    private void dismiss() {
        if (ChatFragment.progressDialog != null) {
            ChatFragment.progressDialog.dismiss();
        }
        // Cleared on error as well as success, so a failed download leaves no attachment stuck as
        // opening.
        ChatFragment.attachmentOpening = false;
    }
}
