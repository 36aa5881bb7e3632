/*
 * Builds a two-state drawable from two images downloaded by name, and reports each stage through a
 * callback. The constructor stores the names and the callback, then starts a LoaderTask on the
 * shared thread pool. The background step opens and decodes both images. onPostExecute then runs
 * on the main thread and hands each decoded image to the callback. Only when both images decoded
 * does it fill the shared StateListDrawable, size it and deliver it.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;

import com.orange.meditel.mediteletmoi.carrefour.callbacks.StateListDrawableCallback;

import java.io.InputStream;
import java.net.URL;

public class StateListCreator {
    private final String TAG = StateListCreator.class.getSimpleName();
    private String enabledImgName;
    private String disabledImgName;
    private Context context;
    /**
     * Created in init before the task starts; only onPostExecute adds states to it.
     */
    private StateListDrawable stateListDrawable;
    private StateListDrawableCallback stateListDrawableCallback;

    public StateListCreator(Context ctx, StateListDrawableCallback stateListCallback, String enabledName, String disabledName) {
        this.context = ctx;
        this.stateListDrawableCallback = stateListCallback;
        this.enabledImgName = enabledName;
        this.disabledImgName = disabledName;
        // Runs last so the names and callback are already set when the background task reads them.
        this.init();
    }

    private void init() {
        stateListDrawable = new StateListDrawable();
        // Leaving a state fades out over 400 ms instead of switching at once.
        stateListDrawable.setExitFadeDuration(400);
        // The thread pool executor lets several creators download at the same time rather than
        // waiting in the serial queue.
        new LoaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoaderTask extends AsyncTask<Void, Integer, Void> {
        private InputStream enabledImgStream;
        private InputStream disabledImgStream;
        private Drawable enabledDrawable;
        private Drawable disabledDrawable;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Both streams are opened before either is decoded, so if opening the second fails
                // neither drawable is built.
                enabledImgStream = (new URL("https://apps.operator.example/mobile/api/backend/v7.8/frontoffice/uploads/images/" + enabledImgName)).openStream();
                disabledImgStream = (new URL("https://apps.operator.example/mobile/api/backend/v7.8/frontoffice/uploads/images/" + disabledImgName)).openStream();
                enabledDrawable = Drawable.createFromStream(enabledImgStream, enabledImgName);
                disabledDrawable = Drawable.createFromStream(disabledImgStream, disabledImgName);
            } catch (Exception exc) {
                // Any failure here leaves one or both drawables null, which onPostExecute checks
                // for.
                Log.d(TAG, exc.getMessage());
            } finally {
                // Closes whichever streams were opened, whether or not decoding succeeded.
                try {
                    if (enabledImgStream != null) enabledImgStream.close();
                    if (disabledImgStream != null) disabledImgStream.close();
                } catch (Exception exc) {
                    Log.d(TAG, exc.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Each image is reported on its own, even if the other one failed.
            if (enabledDrawable != null) {
                stateListDrawableCallback.onEnabledDrawableReady(enabledDrawable);
            }
            if (disabledDrawable != null) {
                stateListDrawableCallback.onDisabledDrawableReady(disabledDrawable);
            }
            // onStateListDrawableReady is called only when both images are present.
            if (enabledDrawable != null && disabledDrawable != null) {
                // The order matters: the first matching entry wins, and the empty state set below
                // matches every state, so it must come after the checked entry.
                stateListDrawable.addState(new int[]{android.R.attr.state_checked}, enabledDrawable);
                stateListDrawable.addState(new int[]{}, disabledDrawable);
                // Converts 100 dp to pixels; at density 2.0 this is 200, giving 200×200 bounds.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
                Rect bounds = new Rect(0, 0, size, size);
                stateListDrawable.setBounds(bounds);
                stateListDrawableCallback.onStateListDrawableReady(stateListDrawable);
            }
        }
    }
}
