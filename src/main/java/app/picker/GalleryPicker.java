/*
 * Fills the chat fragment's thread list with the device's images from MediaStore, newest first.
 * The constructor posts the first refresh to the main looper, and every later refresh keeps the
 * same adapter and swaps in a fresh cursor.
 */
package app.picker;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.chat2.ChatFragment;
import app.chat2.FragmentHolder;
import app.chat2.ThreadLoadCallback;
import app.gallery.GalleryAdapter;

/**
 * The device's images in the chat's attachment sheet: refresh queries them, newest first, into
 * the sheet's list.
 */
public final class GalleryPicker {
    public final ChatFragment fragment;
    public final ThreadLoadCallback loadCallback;
    public FragmentHolder callback;
    public GalleryAdapter adapter;

    public GalleryPicker(ChatFragment fragment, ThreadLoadCallback loadCallback) {
        this.fragment = fragment;
        this.loadCallback = loadCallback;
        // the caller sets callback right after, so the first query runs once it is set
        new Handler(Looper.getMainLooper()).post(this::refresh);
    }

    /**
     * Returns without querying while the fragment is unavailable or has no list. callback is read
     * only when the adapter is first built, so setting it later changes nothing.
     */
    public final void refresh() {
        if (ChatFragment.isUnavailable(fragment) || fragment.threadRecycler == null) {
            return;
        }
        Cursor cursor = fragment.getActivity().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data"}, null, null, "date_added DESC");
        if (adapter == null) {
            adapter = new GalleryAdapter(cursor, callback);
            adapter.setHasStableIds(true);
            fragment.threadRecycler.setAdapter(adapter);
        } else {
            adapter.changeCursor(cursor);
        }
    }
}
