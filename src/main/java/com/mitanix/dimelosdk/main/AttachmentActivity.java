/*
 * Shows one chat attachment image full screen and lets the user share it. onCreate styles the
 * toolbar from optional host-app resources and intent extras, then queues an authenticated
 * ImageRequest whose ChangeSourceReceiver works on the ViewFlipper and the photo ImageView. The
 * options menu adds a tinted share item. Selecting it writes sharedImage to a file under the app's
 * files directory and passes a FileProvider URI to a chooser. sharedImage links loading and
 * sharing: until it holds data in a known format, the share item gets only default menu handling.
 */
package com.mitanix.dimelosdk.main;


import data.ChangeSourceReceiver;

import app.media.BitmapData;

import app.chat2.BackClickListener;
import app.chat2.ChatConfig;

import androidx.core.content.FileProvider;

import app.gallery.ImageRequest;
import app.gallery.LocalBinder;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.mitanix.dimelosdk.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import app.interop.Logger2;

import app.media.ImageFormat;

import app.tracking.ClickTracker;


@SuppressWarnings("ResultOfMethodCallIgnored")
public class AttachmentActivity extends AppCompatActivity
{
    /**
     * Read from the intent in onCreate and applied to the share icon in onCreateOptionsMenu; it is
     * -2 when the extra is absent.
     */
    public int tintColor;
    /**
     * The image offered by the share action. It must be non-null, hold data and have a known
     * format before anything is written.
     */
    public BitmapData sharedImage;

    @SuppressWarnings("NullableProblems")
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);
        // The extras are used below without a null check, so the launching intent must carry a
        // bundle.
        Bundle extras = getIntent().getExtras();

        tintColor = extras.getInt("navigationBarItemTintColor", -2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(extras.getInt("navigationBarTitleColor", -2));
        setSupportActionBar(toolbar);

        // getIdentifier looks these up by name at runtime and returns 0 when the host app defines
        // no such resource, so each zero check below means that the setting was not customized.
        int backgroundColor = getResources().getIdentifier("mitanix_toolbar_background_color", "color", getPackageName());
        int backgroundDrawableTint = getResources().getIdentifier("mitanix_toolbar_background_drawable_tint", "color", getPackageName());
        int backgroundDrawable = getResources().getIdentifier("mitanix_toolbar_background_drawable", "drawable", getPackageName());

        // A background drawable goes into the toolbar_background ImageView inside the toolbar,
        // tinted if a tint color exists. A background color, if also defined, is set on the
        // toolbar itself.
        if (backgroundDrawable != 0 && getSupportActionBar() != null) {
            Drawable drawable;
            if (backgroundDrawableTint != 0) {
                drawable = getDrawable(backgroundDrawable);
                drawable.setTint(getColor(backgroundDrawableTint));
            } else {
                drawable = getDrawable(backgroundDrawable);
            }
            ImageView imageView = toolbar.findViewById(R.id.toolbar_background);
            imageView.setImageDrawable(drawable);
        }
        if (backgroundColor != 0) {
            toolbar.setBackgroundColor(getColor(backgroundColor));
        }

        // The theme's colorPrimary applies only when neither customization exists. If the
        // attribute does not resolve, the toolbar keeps its layout background.
        if (backgroundColor == 0 && backgroundDrawable == 0) {
            TypedValue val = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.colorPrimary, val, true)) {
                toolbar.setBackgroundColor(val.data);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new BackClickListener(this, 0));
            int resourceNavigationIcon = getResources().getIdentifier("mitanix_navigation_icon", "drawable", getPackageName());
            if (resourceNavigationIcon != 0) {
                toolbar.setNavigationIcon(resourceNavigationIcon);
            }
        }

        // A missing bool resource counts as true, so the title shows unless the host app sets it
        // false. The title text changes only when a title string resource exists.
        int resourceToolbarDisplayTitle = getResources().getIdentifier("mitanix_toolbar_display_title", "bool", getPackageName());
        if (resourceToolbarDisplayTitle == 0 || getResources().getBoolean(resourceToolbarDisplayTitle)) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            int resourceToolbarTitle = getResources().getIdentifier("mitanix_toolbar_title", "string", getPackageName());
            if (resourceToolbarTitle != 0) {
                getSupportActionBar().setTitle(getString(resourceToolbarTitle));

                if (getIntent().getExtras() != null && getIntent().getExtras().getBinder("navigationBarTitleFont") != null) {
                    ((LocalBinder) getIntent().getExtras().getBinder("navigationBarTitleFont")).getClass();
                }
            }
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // With no dataURL extra, the request URL below is just the jwt query string.
        String url = extras.getString("dataURL", "");

        final ViewFlipper viewFlipper = findViewById(R.id.viewFlipper);
        ImageView image = findViewById(R.id.photo_view);
        ImageView reload = findViewById(R.id.reload);
        image.setContentDescription(getString(ChatConfig.resolveResourceId(2131886345, this, "attachment_img")));
        reload.setContentDescription(getString(ChatConfig.resolveResourceId(2131886359, this, "reload_img")));

        // Without a live SDK instance there is no session to load through, so the activity closes.
        // The content descriptions above are already set at that point.
        if (ChatConfig.instance == null) {
            finish();
            return;
        }
        ChatConfig sdk = ChatConfig.instanceFor(this);

        // The same receiver object is passed as both callbacks of the request, so it handles both
        // success and failure against the flipper and the image view.
        ChangeSourceReceiver receiver = new ChangeSourceReceiver(this, viewFlipper, image, false);
        // The image is fetched with the session's token, as the chat's other attachment loads.
        sdk.appInfo.sessionManager.api.queue.add(new ImageRequest(url + "?jwt=" + sdk.buildJwt(), receiver, receiver));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.attachment_view_menu, menu);
        // The first menu item is taken to be the share item from attachment_view_menu; its title
        // and icon are set here.
        MenuItem item = menu.getItem(0);
        item.setTitle(getString(ChatConfig.resolveResourceId(2131886367, this, "share")));
        Drawable drawable = menu.getItem(0).getIcon();
        // mutate() gives this icon its own drawable state, so the color filter does not tint other
        // users of the same resource.
        drawable.mutate();
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return true;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // enter is paired with exit in the finally block, so exit runs on every return path below,
        // including the early fall to the superclass.
        ClickTracker.enter(null);
        try
        {
            // Any other item, or an image that is missing, empty or of unknown format, falls
            // through to the default menu handling.
            if (item.getItemId() != R.id.img_share || sharedImage == null || !sharedImage.hasData() || sharedImage.format == ImageFormat.unknown)
                return super.onOptionsItemSelected(item);

            File cachePath = new File(getFilesDir(), "mitanix_shared_images");
            // The name is "shared_image." plus the format's toString, so each share of a given
            // format reuses and overwrites one file.
            File imagePath = new File(cachePath, "shared_image." + sharedImage.format.toString());
            FileOutputStream stream = null;
            try {
                // If the folder or the file cannot be created, the share stops and returns false.
                if (!cachePath.exists()) {
                    if (!cachePath.mkdir()) {
                        return false;
                    }
                }
                if (!imagePath.exists()) {
                    if (!imagePath.createNewFile()) {
                        return false;
                    }
                }

                stream = new FileOutputStream(imagePath);
                // GIF data is copied as the original bytes because Bitmap.compress has no GIF
                // format. Other formats are re-encoded from the bitmap at quality 100.
                if (sharedImage.format == ImageFormat.gif) {
                    stream.write(sharedImage.data, 0, sharedImage.data.length);
                } else {
                    try {
                        this.sharedImage.bitmap.compress(sharedImage.format.toCompressFormat(), 100, stream);
                    } catch (OutOfMemoryError ignored) {
                        Logger2.warn("Failed to compress image (OutOfMemoryError)," +
                                " it will be shared without compression");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed here whatever happened while writing.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The authority must match a FileProvider declared under that name in the manifest,
            // and its paths must cover this files-directory folder, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".mitanix.fileprovider", imagePath);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(sharedImage.mimeType());
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // The read-permission flag lets the app picked in the chooser open the content URI.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(
                    Intent.createChooser(shareIntent, getString(ChatConfig.resolveResourceId(2131886367, this, "share"))));

            return true;
        }
        finally
        {
            ClickTracker.exit();
        }
    }
}
