/*
 * Creates a uniquely named JPEG file in the app's external pictures directory and keeps its path
 * in one static field. cleanUp later deletes that file and clears the field.
 */
package app.interop;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The file a camera picture of the chat is written to, kept until it is sent. */
public final class ImageFileHelper {
    /**
     * Holds the last created file's path; it is null before any creation and after cleanUp.
     */
    public static String currentPhotoPath;

    private ImageFileHelper() {
    }

    public static File createImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds its own random digits, so two pictures taken in the same second
        // still get different names.
        File image = File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public static void cleanUp(Context context) {
        if (currentPhotoPath != null) {
            new File(currentPhotoPath).delete();
            // Cleared whatever delete returned, so a later cleanUp does nothing.
            currentPhotoPath = null;
        }
    }
}
