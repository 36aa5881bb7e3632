/*
 * Small helpers for chat screens: converting dp to pixels, finding a content URI's file path, and
 * labelling a count badge.
 */
package app.interop;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;

/** Sizes, content paths and count badges of the chat screens. */
public final class UriUtils {
    private UriUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // The result is truncated, not rounded: 15 dp at density 1.65 is 24.75 px, which gives 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The file path of a content URI (its "_data" column), else the URI's own path. */
    public static String getPath(Context context, Uri uri) {
        // Try-with-resources closes the cursor and also accepts a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            // Only the first row's non-null value is used.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no such column: fall back to the URI's path
        }
        // Reached when there is no row, no value or a query failure; a file URI gives its own
        // path.
        return uri.getPath();
    }

    /** A badge reads its count aloud as it shows it. */
    public static void updateBadge(TextView badge, int count) {
        // Only the spoken description changes, so a count of 3 becomes "3".
        badge.setContentDescription(String.valueOf(count));
    }
}
