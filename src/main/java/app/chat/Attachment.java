/*
 * Models a chat attachment and converts it to and from JSON, with static helpers that shrink large
 * bitmaps before they are encoded. The JSON constructor fills the fields, falling back to empty
 * strings or null for missing keys, and picks a drawable for iconResId from contentType. toJson
 * writes the fields back, Base64-encoding the byte arrays. limitSize decides whether a bitmap is
 * too large and calls scaleDown, which returns a replacement and recycles the original.
 */
package app.chat;

import com.mitanix.dimelosdk.R;

import app.interop.Logger2;

import android.graphics.Bitmap;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Attachment {
    /** Why an attachment could not be loaded. */
    public static final class Error {
        public final String message;

        public Error(String message) {
            this.message = message;
        }
    }

    
    public String contentType;
    public long length;
    public byte[] data;
    public String filename;
    public String uuid;
    /**
     * Holds [width, height] in pixels when set; toJson writes it only when it is non-null.
     */
    public int[] imageSize;
    public String previewUrl;
    public String localImagePath;
    public String dataUrl;
    /**
     * Drawable resource chosen from contentType by the JSON constructor; toJson writes it under
     * "icon", but the constructor never reads that key and recomputes the value instead.
     */
    public int iconResId;
    public byte[] thumbnail;
    public boolean syncedWithServer;


    /**
     * Scales so the longer side becomes 1920 pixels, keeping the aspect ratio; a square or
     * portrait image gets height 1920. For example 4000x3000 has ratio 1.333, giving 1920x1440.
     * Smaller images are scaled up the same way. The input is recycled whenever a different bitmap
     * comes back, so callers must use only the returned one.
     */
    public static Bitmap scaleDown(Bitmap photo) {

        float ratio = (float) photo.getWidth() / photo.getHeight();
        int width;
        int height;
        if (ratio > 1) {
            width = 1920;
            height = (int) (width / ratio);
        } else {
            height = 1920;
            width = (int) (height * ratio);
        }

        Bitmap resized = Bitmap.createScaledBitmap(photo, width, height, true);
        if (resized != photo) {
            photo.recycle();
        }
        return resized;
    }

    public static Bitmap limitSize(Bitmap bitmap) {
        // The threshold is a pixel count, 3,686,400. An image above it goes to scaleDown, which
        // caps the longer side at 1920 instead of scaling to exactly this count.
        int res = 2560 * 1440; // 1440p
        if (bitmap.getWidth() * bitmap.getHeight() > res) {
            Logger2.log("Attachment Size too high " + bitmap.getWidth() * bitmap.getHeight() + " => Reducing it to " + res);
            bitmap = Attachment.scaleDown(bitmap);
        }
        return bitmap;
    }

    /**
     * Requires a non-null contentType; each comparison is exact and case-sensitive.
     */
    public boolean isWordDocument() {
        return (contentType.equals("application/msword")
                || contentType.equals("application/vnd.ms-word.document.macroEnabled.12")
                || contentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                || contentType.equals("application/vnd.ms-word.template.macroEnabled.12")
                || contentType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.template")
                || contentType.equals("application/x-iwork-pages")
                || contentType.equals("application/vnd.oasis.opendocument.text")
                || contentType.equals("application/vnd.oasis.opendocument.text-template"));
    }

    /**
     * Same precondition as isWordDocument; the JSON constructor calls it only after its null check
     * on contentType.
     */
    public boolean isVideo() {
        return (contentType.equals("video/mp4")
                || contentType.equals("video/x-flv")
                || contentType.equals("video/x-m4v")
                || contentType.equals("video/x-matroska")
                || contentType.equals("video/quicktime")
                || contentType.equals("video/mpeg")
                || contentType.equals("audio/x-ms-wmv"));
    }

    public Attachment(JSONObject o) {
        try {
            // Each optional key is read only when present. A JSONException partway through is
            // caught at the end, so every field after the failing one keeps its default.
            if (o.has("uuid")) uuid = o.getString("uuid");
            if (o.has("contentType")) contentType = o.getString("contentType");
            // A key present with JSON null also gives null here, which matches toJson dropping the
            // key when previewUrl is null.
            if (o.has("previewURL") && !o.isNull("previewURL")) {
                previewUrl = o.getString("previewURL");
            } else {
                previewUrl = null;
            }
            if (o.has("filename")) {
                filename = o.getString("filename");
            } else {
                filename = "";
            }

            // contentType is read only when present, so an object without "contentType" gets the
            // generic download icon.
            if (contentType == null) {
                this.iconResId = R.drawable.icon_attachment_download;
            } else if (contentType.equals("application/pdf")) {
                // Branches are tried in order, so "application/pdf" gets icon_pdf before any other
                // test, and a contentType that matches none of them falls through to the download
                // icon.
                this.iconResId = R.drawable.icon_pdf;
            } else if (this.isVideo()) {
                this.iconResId = R.drawable.icon_movie;
            } else if (this.isWordDocument() || contentType.equals("text/plain") || contentType.equals("text/comma-separated-values")) {
                this.iconResId = R.drawable.icon_text;
            } else if (contentType.equals("audio/x-aac") || contentType.equals("audio/mpeg"))
                this.iconResId = R.drawable.button_sound_play;
            else if (contentType.equals("application/excel") || contentType.contains("application/vnd.openxmlformats-officedocument.spreadsheetml") || contentType.equals("application/vnd.ms-excel.template.macroEnabled.12"))
                this.iconResId = R.drawable.icon_xls;
            else if (contentType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation") || contentType.equals("application/powerpoint") || contentType.equals("application/x-iwork-keynote"))
                this.iconResId = R.drawable.icon_keynote;
            else
                this.iconResId = R.drawable.icon_attachment_download;

            if (o.has("dataURL")) {
                dataUrl = o.getString("dataURL");
            } else {
                dataUrl = "";
            }
            if (o.has("length")) length = o.getLong("length");
            // imageSize is filled as [width, height]. When both entries are JSON null it becomes
            // [0, 0]; otherwise both are read with getInt, which throws if either is null or not
            // numeric and ends parsing there.
            if (o.has("imageSize")) {
                JSONArray tmpImageSize = o.getJSONArray("imageSize");
                if (this.imageSize == null) {
                    this.imageSize = new int[2];
                }
                if (tmpImageSize.get(0) != null || tmpImageSize.get(1) != null) {
                    if (tmpImageSize.isNull(0) && tmpImageSize.isNull(1)) {
                        imageSize[0] = 0;
                        imageSize[1] = 0;
                    } else {
                        imageSize[0] = tmpImageSize.getInt(0);
                        imageSize[1] = tmpImageSize.getInt(1);
                    }
                } else {
                    imageSize[0] = 0;
                    imageSize[1] = 0;
                }
            }
            if (o.has("localImagePath")) {
                localImagePath = o.getString("localImagePath");
            } else {
                localImagePath = "";
            }
            if (o.has("data")) {
                // data and thumbnail are Base64 strings in the JSON, decoded with the same DEFAULT
                // flags that toJson encodes with.
                data = Base64.decode(o.getString("data"), Base64.DEFAULT);
            }
            if (o.has("thumbnail")) {
                thumbnail = Base64.decode(o.getString("thumbnail"), Base64.DEFAULT);
            }
            if (o.has("syncedWithServer")) {
                syncedWithServer = o.getBoolean("syncedWithServer");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields such as uuid or
            // previewUrl are simply absent from the result.
            o.put("uuid", uuid);
            o.put("contentType", contentType);
            o.put("previewURL", previewUrl);
            o.put("filename", filename);
            o.put("icon", iconResId);
            o.put("dataURL", dataUrl);
            o.put("length", length);
            if (imageSize != null) {
                JSONArray tmpImageSize = new JSONArray();
                tmpImageSize.put(imageSize[0]);
                tmpImageSize.put(imageSize[1]);
                o.put("imageSize", tmpImageSize);
            }
            o.put("localImagePath", localImagePath);
            if (this.data != null) {
                o.put("data", Base64.encodeToString(data, Base64.DEFAULT));
            }
            if (this.thumbnail != null) {
                o.put("thumbnail", Base64.encodeToString(thumbnail, Base64.DEFAULT));
            }
            o.put("syncedWithServer", syncedWithServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Leaves every field at its default, including a null contentType and imageSize; ChatMessage
     * sets the fields itself after using this.
     */
    public Attachment() {
    }
}
