/*
 * Loads an image file as a bitmap that is downsampled toward 1920 pixels and turned upright
 * according to its EXIF orientation tag. loadRotatedBitmap decodes the file in two passes, calling
 * calculateInSampleSize between them. It then passes the result to rotateBitmap for tags of 90,
 * 180 or 270 degrees.
 */
package app.interop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public abstract class ImageRotator {

  public static Bitmap loadRotatedBitmap(String imagePath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, this pass only fills outWidth and outHeight;
    // calculateInSampleSize clears the flag so the second decode produces pixels.
    BitmapFactory.decodeFile(imagePath, options);
    calculateInSampleSize(options);
    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

    try {
      ExifInterface ei = new ExifInterface(imagePath);
      int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);

      switch (orientation) {

        case ExifInterface.ORIENTATION_ROTATE_90:
          bitmap = rotateBitmap(bitmap, 90);
          break;

        case ExifInterface.ORIENTATION_ROTATE_180:
          bitmap = rotateBitmap(bitmap, 180);
          break;

        case ExifInterface.ORIENTATION_ROTATE_270:
          bitmap = rotateBitmap(bitmap, 270);
          break;

        // Normal, flipped and transposed orientations are returned as decoded.
        default:
          break;
      }
    } catch (IOException e) {
      // If the EXIF data cannot be read, the unrotated bitmap is still returned.
      e.printStackTrace();
    }
    return bitmap;
  }

  public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    Bitmap rotatedBitmap;
    try {
      rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
          bitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError ex) {
      Logger2.log("Failed to rotate image (OutOfMemoryError)");
      // On OutOfMemoryError the input comes back unrotated and, being the same object, is not
      // recycled.
      rotatedBitmap = bitmap;
    }
    // The original is only released when a new bitmap replaced it.
    if (rotatedBitmap != bitmap) {
      bitmap.recycle();
    }
    return rotatedBitmap;
  }

  /**
   * Picks the largest power-of-two sample size that scales the image down toward
   * 1920 pixels, and switches the options back to full decoding.
   *
   * @param options Photo meta info
   */
  public static void calculateInSampleSize(BitmapFactory.Options options) {
    float finalSize = 1920;
    // Example: 4000x3000 gives round(2.08)=2 and round(1.56)=2, so the sample size is 2; 8000x6000
    // gives 4; 2800x2000 rounds both to 1 and keeps full size.
    int downsampleRatio = Math.max(Math.round((float) options.outWidth / finalSize),
        Math.round((float) options.outHeight / finalSize));
    int inSampleSize = 1;
    // Doubles while the next power of two still fits, so a ratio of 3 yields 2 and a ratio of 7
    // yields 4.
    while (inSampleSize * 2 <= downsampleRatio) {
      inSampleSize *= 2;
    }
    options.inSampleSize = inSampleSize;
    options.inJustDecodeBounds = false;
  }
}
