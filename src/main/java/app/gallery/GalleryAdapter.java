/*
 * Fills a RecyclerView of image thumbnails from a media Cursor and keeps one tapped row selected
 * as a pending chat attachment. The cursor, its "_id" column index and dataValid change together
 * in the constructor and in changeCursor. The TargetObserver registered on the current cursor
 * flips dataValid when the cursor reports a change or an invalidation. Each bound row gets an
 * ItemClickListener that calls toggleSelection, which moves selectedPosition and removes the old
 * item from the fragment's pendingAttachments. The next bind of the selected row adds the new item
 * back and refreshes the send button.
 */
package app.gallery;

import com.mitanix.dimelosdk.R;

import app.chat2.ChatConfig;
import app.chat2.ChatFragment;
import app.chat2.FragmentHolder;
import app.interop.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;


public final class GalleryAdapter extends RecyclerView.Adapter {
    public Cursor cursor;
    /**
     * Index of the "_id" column in cursor, or -1 when there is no cursor.
     */
    public int idColumn;
    /**
     * False without a cursor or after the observer reports invalidation; getItemCount then returns
     * 0 and onBindViewHolder throws.
     */
    public boolean dataValid;
    public final FragmentHolder host;
    /**
     * A Uri on API 29 and up, a file path String below it, the same value onBindViewHolder adds to
     * pendingAttachments.
     */
    public Comparable selectedItem;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition;
    public final TargetObserver observer;

    public GalleryAdapter(Cursor cursor, FragmentHolder fragmentHolder) {
        this.cursor = cursor;
        boolean hasCursor = cursor != null;
        this.dataValid = hasCursor;
        // getColumnIndex yields -1 for a missing column here, while changeCursor uses
        // getColumnIndexOrThrow and fails instead.
        this.idColumn = hasCursor ? cursor.getColumnIndex("_id") : -1;
        this.observer = new TargetObserver(this, 0);
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.observer);
        }
        this.host = fragmentHolder;
        this.selectedPosition = -1;
        this.selectedItem = null;
    }

    /**
     * Passing the current cursor does nothing and closes nothing; passing null empties the list.
     * The observer is detached from the old cursor before that cursor is closed, because closing
     * an AbstractCursor notifies its observers of invalidation, which would otherwise mark the new
     * data invalid.
     */
    public final void changeCursor(Cursor cursor) {
        Cursor cursor2;
        if (cursor == this.cursor) {
            cursor2 = null;
        } else {
            Cursor cursor3 = this.cursor;
            if (cursor3 != null) {
                TargetObserver targetObserver = this.observer;
                if (targetObserver != null) {
                    cursor3.unregisterDataSetObserver(targetObserver);
                }
            }
            Cursor cursor4 = this.cursor;
            this.cursor = cursor;
            if (cursor != null) {
                TargetObserver targetObserver2 = this.observer;
                if (targetObserver2 != null) {
                    cursor.registerDataSetObserver(targetObserver2);
                }
                this.idColumn = cursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.idColumn = -1;
                this.dataValid = false;
                notifyDataSetChanged();
            }
            cursor2 = cursor4;
        }
        // the replaced cursor is closed
        if (cursor2 != null) {
            cursor2.close();
        }
    }

    /**
     * Example: with row 3 selected, a tap on 5 refreshes row 3, drops its item from
     * pendingAttachments, selects 5 and refreshes it so that binding adds the new item. Tapping 5
     * again refreshes it, drops its item, updates the send button and resets the selection to -1.
     */
    public final void toggleSelection(int newSelectedPosition, Comparable item) {
        int i = this.selectedPosition;
        if (i != -1) {
            notifyItemChanged(i);
            if (this.selectedItem != null) {
                boolean isNotSameSelection = this.selectedPosition != newSelectedPosition;
                ChatFragment chatFragment = this.host.fragment;
                Comparable selectedItem = this.selectedItem;
                chatFragment.pendingAttachments.remove(selectedItem);
                // When the selection moves, onBindViewHolder refreshes the button after adding the
                // new item, so it is only updated here on deselection.
                if (!isNotSameSelection) {
                    chatFragment.updateSendButton();
                }
            }
        }
        if (this.selectedPosition == newSelectedPosition) {
            this.selectedPosition = -1;
            this.selectedItem = null;
            return;
        }
        this.selectedPosition = newSelectedPosition;
        this.selectedItem = item;
        notifyItemChanged(newSelectedPosition);
    }

    @Override
    public final int getItemCount() {
        Cursor cursor;
        if (!this.dataValid || (cursor = this.cursor) == null) {
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * The cursor's "_id" serves as the stable id; 0 is returned when the data is invalid or the
     * position cannot be reached.
     */
    @Override
    public final long getItemId(int i) {
        Cursor cursor;
        if (!this.dataValid || (cursor = this.cursor) == null || !cursor.moveToPosition(i)) {
            return 0L;
        }
        return cursor.getLong(this.idColumn);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Uri uri;
        Object source;
        if (!this.dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!this.cursor.moveToPosition(i)) {
            throw new IllegalStateException("couldn't move cursor to position " + i);
        } else {
            Cursor cursor = this.cursor;
            ImageHolder imageHolder = (ImageHolder) viewHolder;
            String path = null;
            // From API 29 rows are addressed by a content URI built from "_id" instead of the
            // deprecated "_data" path column, which older versions read directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                source = uri;
                path = UriUtils.getPath(imageHolder.image.getContext(), uri);
            } else {
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                uri = null;
                source = null;
            }
            FragmentHolder fragmentHolder = this.host;
            // Without a host the row gets no click listener and is never marked as selected.
            if (fragmentHolder != null) {
                imageHolder.overlay.setOnClickListener(new ItemClickListener(this, i, uri, path));
                if (this.selectedPosition == i) {
                    imageHolder.itemView.setSelected(true);
                    Object selected = source != null ? source : path;
                    ChatFragment chatFragment = fragmentHolder.fragment;
                    // The contains check keeps repeated binds of the same selected row from adding
                    // its item twice.
                    if (!chatFragment.pendingAttachments.contains(selected)) {
                        chatFragment.pendingAttachments.add(selected);
                        chatFragment.updateSendButton();
                    }
                } else {
                    imageHolder.itemView.setSelected(false);
                }
            }
            View findViewById = imageHolder.image;
            Context context = findViewById.getContext();
            String string;
            // the deprecated "row_gallery_img" resource still wins when the app defines it
            if (context.getResources().getIdentifier("row_gallery_img", "string", context.getPackageName()) != 0) {
                if (ChatConfig.instance != null && ChatConfig.getInstance() != null && ChatConfig.getInstance().loggingEnabled) {
                    Log.w("Engage Digital Messaging - v2.1.0", "row_gallery_img key is deprecated, please use rc_row_gallery_img");
                }
                string = context.getString(context.getResources().getIdentifier("row_gallery_img", "string", context.getPackageName()));
            } else {
                string = context.getString(R.string.rc_row_gallery_img);
            }
            findViewById.setContentDescription(string);
            ImageView imageView = imageHolder.image;
            RequestManager requestManager = Glide.with(imageView.getContext());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                source = "file://" + path;
            }
            requestManager.load(source).error(R.drawable.rc_image_placeholder_error).into(imageView);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_row_gallery, viewGroup, false));
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }
}
