/*
 * Image formats matched by their leading signature bytes, each with its compress format and MIME
 * type.
 */
package app.media;

import android.graphics.Bitmap;

/**
 * Image formats the chat attaches; the name is the file extension.
 */
public enum ImageFormat {
    jpg, png, gif, webp, unknown;

    /**
     * Reads the format from the first bytes of an encoded image.
     */
    public static ImageFormat of(byte[] data) {
        // At least 12 bytes are required, which covers every index read below.
        if (data == null || data.length < 12) return unknown;
        // Java bytes are signed, so the mask makes 0xFF compare as 255.
        if ((data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) return jpg;
        if ((data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return png;
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') return gif;
        if (data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F' && data[8] == 'W' && data[9] == 'E') return webp;
        return unknown;
    }

    public Bitmap.CompressFormat toCompressFormat() {
        // gif and unknown fall back to JPEG.
        return this == png ? Bitmap.CompressFormat.PNG : this == webp ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
    }

    public String mimeType() {
        // jpg maps to "image/jpeg"; the others use their name, so png gives "image/png" and
        // unknown gives "image/unknown".
        return this == jpg ? "image/jpeg" : "image/" + name();
    }
}
